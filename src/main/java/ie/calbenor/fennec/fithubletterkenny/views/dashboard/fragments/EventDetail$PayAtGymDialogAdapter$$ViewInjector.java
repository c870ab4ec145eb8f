/*
 * Binds the two views of one pay-option row to a PayAtGymDialogAdapter: the feature_name text goes
 * to str and the icon image to icon, and reset clears both. getView calls inject for every row it
 * draws, so the fields always hold the row it is drawing at that moment.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.fithubletterkenny.R;

public class EventDetail$PayAtGymDialogAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventDetail.PayAtGymDialogAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feature_name, "field 'str'");
    target.str = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
  }

  public static void reset(EventDetail.PayAtGymDialogAdapter target) {
    target.str = null;
    target.icon = null;
  }
}
