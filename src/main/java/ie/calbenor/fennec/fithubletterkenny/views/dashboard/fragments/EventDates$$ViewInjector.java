/*
 * Binds the views of the event dates screen to an EventDates fragment and wires its two floating
 * buttons. inject finds each view by resource id inside source, casts it to the field's type and
 * stores it on target. reset clears the same fields. inject must run after the layout is inflated
 * and before any of these fields are read.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.github.fabtransitionactivity.SheetLayout;

public class EventDates$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates target, Object source) {
    View view;
    // findRequiredView fails for any id missing from source; the quoted text only names the field
    // in that failure.
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.strip, "field 'strip'");
    target.strip = (PagerTabStrip) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.bottom_sheet, "field 'mSheetLayout'");
    target.mSheetLayout = (SheetLayout) view;
    // The same view is stored in mFab and given a listener that forwards each click to onFabClick;
    // fab2 below is wired the same way to onFab2Click.
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.fab, "field 'mFab' and method 'onFabClick'");
    target.mFab = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFabClick();
        }
      });
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.fab2, "field 'mFab2' and method 'onFab2Click'");
    target.mFab2 = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFab2Click();
        }
      });
  }

  /**
   * Nulls every bound field, so target no longer refers to views from a discarded layout.
   */
  public static void reset(ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates target) {
    target.pager = null;
    target.strip = null;
    target.mSheetLayout = null;
    target.mFab = null;
    target.mFab2 = null;
  }
}
