/*
 * Connects the view fields of an EventDetail fragment to the views in its inflated layout, and
 * later clears them again. inject looks up each id through the Finder, casts the result to the
 * field's declared type and stores it directly in the fragment's package-private field. reset sets
 * the same sixteen fields back to null, so the fragment stops holding views after they are
 * released.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.views.components.ActionButton;
import ie.calbenor.fennec.fithubletterkenny.views.components.ActionUtilityButton;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellIcon;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellText;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxImage;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxTextView;
import ie.calbenor.fennec.fithubletterkenny.views.components.ThemeLabel;

public class EventDetail$$ViewInjector {
  /**
   * The Finder decides how the source is searched; EventDetail passes its freshly inflated root
   * view. findRequiredView throws when an id is missing and uses the quoted field name in its
   * message, so the layout must contain every id listed here.
   */
  public static void inject(ButterKnife.Finder finder, final EventDetail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    // The cast fails with a ClassCastException if the layout puts a different view type under this
    // id, so layout and field types must change together.
    target.scroll = (ParallaxScrollView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.schedule, "field 'schedule'");
    target.schedule = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = (GlofoxImage) view;
    view = finder.findRequiredView(source, R.id.level_icon, "field 'levelIcon'");
    target.levelIcon = (EventCellIcon) view;
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.trainers, "field 'trainers'");
    target.trainers = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.facility, "field 'facility'");
    target.facility = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_icon, "field 'shareIcon'");
    target.shareIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.remind_icon, "field 'remindIcon'");
    target.remindIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.book_frame, "field 'bookFrame'");
    // No cast is needed here because bookFrame is declared as a plain View.
    target.bookFrame = view;
    // Ids and field names don't always match: book_button fills book, book_price fills price, and
    // book_buddy fills buddyBtn.
    view = finder.findRequiredView(source, R.id.book_button, "field 'book'");
    target.book = (ActionButton) view;
    view = finder.findRequiredView(source, R.id.book_price, "field 'price'");
    target.price = (ActionUtilityButton) view;
    view = finder.findRequiredView(source, R.id.eligible, "field 'eligible'");
    target.eligible = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.book_buddy, "field 'buddyBtn'");
    target.buddyBtn = (ThemeLabel) view;
  }

  /**
   * Clears exactly the fields that inject set, so adding a bound field means adding it in both
   * places.
   */
  public static void reset(EventDetail target) {
    target.scroll = null;
    target.name = null;
    target.schedule = null;
    target.background = null;
    target.levelIcon = null;
    target.level = null;
    target.description = null;
    target.trainers = null;
    target.facility = null;
    target.shareIcon = null;
    target.remindIcon = null;
    target.bookFrame = null;
    target.book = null;
    target.price = null;
    target.eligible = null;
    target.buddyBtn = null;
  }
}
