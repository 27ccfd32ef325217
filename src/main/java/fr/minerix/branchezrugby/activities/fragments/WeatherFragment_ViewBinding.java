/*
 * Assigns the weather fragment's seven view fields from the inflated layout by id, and sets them
 * back to null on unbind. The fragment's handlers dereference these fields, so they can run only
 * while the binding is in place.
 */
package fr.minerix.branchezrugby.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.minerix.branchezrugby.R;

public class WeatherFragment_ViewBinding implements Unbinder {
  private WeatherFragment target;

  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or the
    // view has a different type.
    target.stadiumTextView = Utils.findRequiredViewAsType(source, R.id.weather_place, "field 'stadiumTextView'", TextView.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
    target.tempTextView = Utils.findRequiredViewAsType(source, R.id.weather_temp, "field 'tempTextView'", TextView.class);
    target.windTextView = Utils.findRequiredViewAsType(source, R.id.weather_wind, "field 'windTextView'", TextView.class);
    target.hydroTextView = Utils.findRequiredViewAsType(source, R.id.weather_hydro, "field 'hydroTextView'", TextView.class);
    // These two fields are plain View, so only their presence is checked, not their type.
    target.loadingView = Utils.findRequiredView(source, R.id.weather_loading, "field 'loadingView'");
    target.problemView = Utils.findRequiredView(source, R.id.weather_problem, "field 'problemView'");
  }

  @Override
  public void unbind() {
    WeatherFragment target = this.target;
    // Allows one unbind per binding. target is cleared before the fields, so a repeated call fails
    // at the null check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the layout's views.
    target.stadiumTextView = null;
    target.weatherIcon = null;
    target.tempTextView = null;
    target.windTextView = null;
    target.hydroTextView = null;
    target.loadingView = null;
    target.problemView = null;
  }
}
