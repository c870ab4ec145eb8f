/*
 * Binds the views of one event row to the fields of an EventList.EventAdapter: the name and
 * schedule texts, the background image, the level icon and the level text. Each is looked up by
 * required resource id in source. Because the targets are the adapter's own fields, each call
 * replaces the previous row's views, so the fields always point at the most recently bound row.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellIcon;
import ie.calbenor.fennec.fithubletterkenny.views.components.EventCellText;
import ie.calbenor.fennec.fithubletterkenny.views.components.GlofoxImage;

public class EventList$EventAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList.EventAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.name, "field 'name'");
    target.name = (EventCellText) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.schedule, "field 'schedule'");
    target.schedule = (EventCellText) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.background, "field 'background'");
    target.background = (GlofoxImage) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.level_icon, "field 'levelIcon'");
    target.levelIcon = (EventCellIcon) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.level, "field 'level'");
    target.level = (EventCellText) view;
  }

  /**
   * Nulls all five row fields; the next getView binds them again.
   */
  public static void reset(ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList.EventAdapter target) {
    target.name = null;
    target.schedule = null;
    target.background = null;
    target.levelIcon = null;
    target.level = null;
  }
}
