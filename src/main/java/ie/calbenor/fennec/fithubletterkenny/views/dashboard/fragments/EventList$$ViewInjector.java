/*
 * Binds the list, the pull-to-refresh layout and the empty-state image of an EventList fragment,
 * casting each view found by resource id in source to its field's type. Every id is required.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

public class EventList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.fithubletterkenny.R.id.empty, "field 'empty'");
    target.empty = (ImageView) view;
  }

  /**
   * Clears the three fields so the fragment no longer refers to a discarded layout.
   */
  public static void reset(ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList target) {
    target.list = null;
    target.refresh = null;
    target.empty = null;
  }
}
