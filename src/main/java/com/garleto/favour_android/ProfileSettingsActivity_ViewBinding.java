/*
 * Binds the views of a ProfileSettingsActivity layout to that activity's fields and connects the
 * clickable ones to its handler methods. The constructor looks up each view by id under a root
 * view and assigns it to the matching target field. For each clickable view it also keeps a
 * private reference and installs a listener that forwards the click to the target. unbind undoes
 * all of this once: it clears the target's fields, detaches every listener, and throws if it is
 * called a second time.
 */
package com.garleto.favour_android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleto.favour_android.customViews.FavourUserImageView;

public class ProfileSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Stays set from construction until unbind; a null value here is how unbind detects that the
   * bindings were already cleared.
   */
  private ProfileSettingsActivity target;

  /**
   * This field and the other private View fields below are kept only so unbind can remove the
   * click listeners that the constructor installed.
   */
  private View viewTvCity;

  private View viewTvCountry;

  private View viewTvGender;

  private View viewTvLastActive;

  private View viewTvPushNotifications;

  private View viewIvEditDp;

  /**
   * Unlike the other click views, iv_mobile_info has no matching field on the activity; this
   * reference exists only to handle its listener.
   */
  private View viewIvMobileInfo;

  @UiThread
  public ProfileSettingsActivity_ViewBinding(ProfileSettingsActivity target) {
    // Uses the activity window's decor view as the search root, so the activity's content view
    // must already be set before this constructor runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSettingsActivity_ViewBinding(final ProfileSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception whose message includes the quoted description if
    // the id is absent or the view is not of the given class, so a layout and field mismatch fails
    // here rather than later as a null field.
    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'ivUserImage'", FavourUserImageView.class);
    target.tvStars = Utils.findRequiredViewAsType(source, R.id.tv_stars, "field 'tvStars'", TextView.class);
    target.tvHearts = Utils.findRequiredViewAsType(source, R.id.tv_hearts, "field 'tvHearts'", TextView.class);
    target.tvAvbFavours = Utils.findRequiredViewAsType(source, R.id.tv_avb_favours, "field 'tvAvbFavours'", TextView.class);
    // Finding the view and casting it are done as separate steps because the same view is needed
    // both as the typed field and as a click source; the description names both, so an error
    // message covers either use.
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onCityClicked'");
    target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TextView.class);
    viewTvCity = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one, and doClick passes the
    // tapped view through to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_country, "field 'tvCountry' and method 'onCountryClick'");
    target.tvCountry = Utils.castView(view, R.id.tv_country, "field 'tvCountry'", TextView.class);
    viewTvCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gender, "field 'tvGender' and method 'onGenderClick'");
    target.tvGender = Utils.castView(view, R.id.tv_gender, "field 'tvGender'", TextView.class);
    viewTvGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick(p0);
      }
    });
    target.tvIssuedFavours = Utils.findRequiredViewAsType(source, R.id.tv_issued_favours, "field 'tvIssuedFavours'", TextView.class);
    target.tvDoneFavours = Utils.findRequiredViewAsType(source, R.id.tv_done_favours, "field 'tvDoneFavours'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_last_active, "field 'tvLastActive' and method 'onLastActiveClicked'");
    target.tvLastActive = Utils.castView(view, R.id.tv_last_active, "field 'tvLastActive'", TextView.class);
    viewTvLastActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastActiveClicked(p0);
      }
    });
    target.tvPremium = Utils.findRequiredViewAsType(source, R.id.tv_premium, "field 'tvPremium'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_push_notifications, "field 'tvNotifications' and method 'onNotificationOptionsClicked'");
    target.tvNotifications = Utils.castView(view, R.id.tv_push_notifications, "field 'tvNotifications'", TextView.class);
    viewTvPushNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationOptionsClicked(p0);
      }
    });
    target.etAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'etAge'", EditText.class);
    target.etBiography = Utils.findRequiredViewAsType(source, R.id.et_biography, "field 'etBiography'", EditText.class);
    target.etDisplayName = Utils.findRequiredViewAsType(source, R.id.et_display_name, "field 'etDisplayName'", EditText.class);
    // The id suggests an editable field, but it is bound as a plain TextView; EditText extends
    // TextView, so either widget at this id passes the cast.
    target.tvEmailUserame = Utils.findRequiredViewAsType(source, R.id.et_email_username, "field 'tvEmailUserame'", TextView.class);
    target.etFBLink = Utils.findRequiredViewAsType(source, R.id.et_fb_link, "field 'etFBLink'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etOccupation = Utils.findRequiredViewAsType(source, R.id.et_occupation, "field 'etOccupation'", EditText.class);
    target.etEducation = Utils.findRequiredViewAsType(source, R.id.et_education, "field 'etEducation'", EditText.class);
    target.etExpereince = Utils.findRequiredViewAsType(source, R.id.et_experience, "field 'etExpereince'", EditText.class);
    target.switchAge = Utils.findRequiredViewAsType(source, R.id.switch_age, "field 'switchAge'", SwitchCompat.class);
    target.switchBiography = Utils.findRequiredViewAsType(source, R.id.switch_biography, "field 'switchBiography'", SwitchCompat.class);
    target.switchEducation = Utils.findRequiredViewAsType(source, R.id.switch_education, "field 'switchEducation'", SwitchCompat.class);
    target.switchEmailUsername = Utils.findRequiredViewAsType(source, R.id.switch_email_username, "field 'switchEmailUsername'", SwitchCompat.class);
    target.switchFacebook = Utils.findRequiredViewAsType(source, R.id.switch_facebook, "field 'switchFacebook'", SwitchCompat.class);
    target.switchMobileNum = Utils.findRequiredViewAsType(source, R.id.switch_mobile_num, "field 'switchMobileNum'", SwitchCompat.class);
    target.switchPushNoti = Utils.findRequiredViewAsType(source, R.id.switch_push_notifiations, "field 'switchPushNoti'", SwitchCompat.class);
    target.llnotifications = Utils.findRequiredViewAsType(source, R.id.ll_push_notifications, "field 'llnotifications'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_dp, "field 'ivEditDp' and method 'onEditClick'");
    target.ivEditDp = Utils.castView(view, R.id.iv_edit_dp, "field 'ivEditDp'", ImageView.class);
    viewIvEditDp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick(p0);
      }
    });
    // The description names only a method because this view is used purely as a click source and
    // is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_mobile_info, "method 'onMobileInfoClick'");
    viewIvMobileInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobileInfoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any cleanup, so a second call
    // to unbind finds null and fails fast instead of running the cleanup twice.
    ProfileSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to views from a layout that is
    // being torn down.
    target.ivUserImage = null;
    target.tvStars = null;
    target.tvHearts = null;
    target.tvAvbFavours = null;
    target.tvCity = null;
    target.tvCountry = null;
    target.tvGender = null;
    target.tvIssuedFavours = null;
    target.tvDoneFavours = null;
    target.tvLastActive = null;
    target.tvPremium = null;
    target.tvNotifications = null;
    target.etAge = null;
    target.etBiography = null;
    target.etDisplayName = null;
    target.tvEmailUserame = null;
    target.etFBLink = null;
    target.etMobile = null;
    target.etOccupation = null;
    target.etEducation = null;
    target.etExpereince = null;
    target.switchAge = null;
    target.switchBiography = null;
    target.switchEducation = null;
    target.switchEmailUsername = null;
    target.switchFacebook = null;
    target.switchMobileNum = null;
    target.switchPushNoti = null;
    target.llnotifications = null;
    target.ivEditDp = null;

    // Each anonymous listener captures the target, so a view that kept its listener would keep the
    // activity reachable; clearing the listener and then the stored view breaks that chain. These
    // fields are set unconditionally in the constructor, so none is null here on the first call.
    viewTvCity.setOnClickListener(null);
    viewTvCity = null;
    viewTvCountry.setOnClickListener(null);
    viewTvCountry = null;
    viewTvGender.setOnClickListener(null);
    viewTvGender = null;
    viewTvLastActive.setOnClickListener(null);
    viewTvLastActive = null;
    viewTvPushNotifications.setOnClickListener(null);
    viewTvPushNotifications = null;
    viewIvEditDp.setOnClickListener(null);
    viewIvEditDp = null;
    viewIvMobileInfo.setOnClickListener(null);
    viewIvMobileInfo = null;
  }
}
