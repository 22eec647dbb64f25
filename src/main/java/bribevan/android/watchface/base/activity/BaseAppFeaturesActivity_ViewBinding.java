/*
 * Looks up an activity's views by id under a source view, stores them in the activity's fields and
 * sends clicks on nine of them to target.onClick; unbind reverses both. The constructor uses three
 * kinds of lookup. Required views must exist, or binding throws. Optional views leave the field
 * null when absent. The four transparency buttons come from a plain findViewById and get a
 * listener only when found. Each clickable view is also kept in its own field so unbind can detach
 * its listener.
 */
package bribevan.android.watchface.base.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import bribevan.android.watchface.base.R;

public class BaseAppFeaturesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which nulls it and then uses the null to reject a
   * second call.
   */
  private BaseAppFeaturesActivity target;

  /**
   * Stays null when the layout has no such button; unbind checks for that before clearing. The
   * same holds for the next three fields.
   */
  private View view7f0a010b;

  private View view7f0a010c;

  private View view7f0a0183;

  private View view7f0a0184;

  /**
   * Always set by the constructor because its view is a required lookup; the same holds for the
   * four fields after it.
   */
  private View view7f0a02f2;

  private View view7f0a02e4;

  private View view7f0a02e1;

  private View view7f0a02ec;

  private View view7f0a02e8;

  public BaseAppFeaturesActivity_ViewBinding(BaseAppFeaturesActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public BaseAppFeaturesActivity_ViewBinding(final BaseAppFeaturesActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming this field, if the id is missing or the view has another
    // type, so any layout used here must contain this switch.
    target.mEnablePixelBurnInProtectionSwitch = Utils.findRequiredViewAsType(source, R.id.enablePixelBurnInProtectionSwitch, "field 'mEnablePixelBurnInProtectionSwitch'", Switch.class);
    // findViewById returns null for an absent id, and castView passes the null through. The field
    // may therefore be null, and the listener below is attached only when the button exists.
    view = source.findViewById(R.id.handTransparencyMinusIb);
    target.mHandTransparencyMinusIb = Utils.castView(view, R.id.handTransparencyMinusIb, "field 'mHandTransparencyMinusIb'", AppCompatImageButton.class);
    if (view != null) {
      view7f0a010b = view;
      // Every bound click goes to the same target.onClick, which receives only the clicked view to
      // tell the sources apart. The debouncing listener suppresses rapid repeat clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.handTransparencyPlusIb);
    target.mHandTransparencyPlusIb = Utils.castView(view, R.id.handTransparencyPlusIb, "field 'mHandTransparencyPlusIb'", AppCompatImageButton.class);
    if (view != null) {
      view7f0a010c = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    // From here to the cross-promo switch every lookup is optional, so each of these fields is
    // null when its id is absent and users of them need a null check.
    target.mHandTransparencySeekBar = Utils.findOptionalViewAsType(source, R.id.handTransparencySeekBar, "field 'mHandTransparencySeekBar'", AppCompatSeekBar.class);
    target.mIndicatorTransparencySeekBar = Utils.findOptionalViewAsType(source, R.id.indicatorTransparencySeekBar, "field 'mIndicatorTransparencySeekBar'", AppCompatSeekBar.class);
    view = source.findViewById(R.id.indicatorTransparencyMinusIb);
    target.mIndicatorTransparencyMinusIb = Utils.castView(view, R.id.indicatorTransparencyMinusIb, "field 'mIndicatorTransparencyMinusIb'", AppCompatImageButton.class);
    if (view != null) {
      view7f0a0183 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.indicatorTransparencyPlusIb);
    target.mIndicatorTransparencyPlusIb = Utils.castView(view, R.id.indicatorTransparencyPlusIb, "field 'mIndicatorTransparencyPlusIb'", AppCompatImageButton.class);
    if (view != null) {
      view7f0a0184 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    target.mHandTransparencyTileLabel = Utils.findOptionalViewAsType(source, R.id.handTransparencyTileLabel, "field 'mHandTransparencyTileLabel'", TextView.class);
    target.mHandTransparencyLayout = Utils.findOptionalViewAsType(source, R.id.handTransparencyLayout, "field 'mHandTransparencyLayout'", RelativeLayout.class);
    target.mColorPicker = Utils.findOptionalViewAsType(source, R.id.picker, "field 'mColorPicker'", ColorPicker.class);
    target.mSVBar = Utils.findOptionalViewAsType(source, R.id.svbar, "field 'mSVBar'", SVBar.class);
    target.mPlaceHolderImageView = Utils.findOptionalViewAsType(source, R.id.placeHolderImageView, "field 'mPlaceHolderImageView'", ImageView.class);
    target.mRightQaIcon = Utils.findOptionalViewAsType(source, R.id.rightQaIcon, "field 'mRightQaIcon'", ImageView.class);
    target.mLeftQaIcon = Utils.findOptionalViewAsType(source, R.id.leftQaIcon, "field 'mLeftQaIcon'", ImageView.class);
    target.mPromoView = Utils.findOptionalViewAsType(source, R.id.promoView, "field 'mPromoView'", CardView.class);
    target.mPromoTitleTv = Utils.findOptionalViewAsType(source, R.id.promoTitleTv, "field 'mPromoTitleTv'", TextView.class);
    target.mPromoDescTv = Utils.findOptionalViewAsType(source, R.id.promoDescTv, "field 'mPromoDescTv'", TextView.class);
    target.mPromoImageIv = Utils.findOptionalViewAsType(source, R.id.promoImageIv, "field 'mPromoImageIv'", ImageView.class);
    target.mPromoSaleIcon = Utils.findOptionalViewAsType(source, R.id.promoSaleIcon, "field 'mPromoSaleIcon'", ImageView.class);
    target.mPromoBtn = Utils.findOptionalViewAsType(source, R.id.promoBtn, "field 'mPromoBtn'", Button.class);
    target.mCrossPromoSwitch = Utils.findOptionalViewAsType(source, R.id.crossPromoSwitch, "field 'mCrossPromoSwitch'", Switch.class);
    // Every lookup from here to the end is required, so a layout lacking any of these ids fails
    // here during binding.
    target.mEnableUnIndicatorSwitch = Utils.findRequiredViewAsType(source, R.id.enableUnIndicatorSwitch, "field 'mEnableUnIndicatorSwitch'", Switch.class);
    target.mUnEnableLayout = Utils.findRequiredViewAsType(source, R.id.enableUnLayout, "field 'mUnEnableLayout'", LinearLayout.class);
    target.mUnTextColorIv = Utils.findRequiredViewAsType(source, R.id.unTextColorIv, "field 'mUnTextColorIv'", ImageView.class);
    // findRequiredView never returns null, so unlike the transparency buttons the listener below
    // is set without a check.
    view = Utils.findRequiredView(source, R.id.unTextColorSelectorLayout, "field 'mUnTextColorSelectorLayout'");
    target.mUnTextColorSelectorLayout = Utils.castView(view, R.id.unTextColorSelectorLayout, "field 'mUnTextColorSelectorLayout'", RelativeLayout.class);
    view7f0a02f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field name and the id differ here and on the next line, so search by the id when editing
    // the layout.
    target.mUnIndicatorStyleSpinner = Utils.findRequiredViewAsType(source, R.id.indicatorStyleSpinner, "field 'mUnIndicatorStyleSpinner'", Spinner.class);
    target.mUnIndicatorPositionSpinner = Utils.findRequiredViewAsType(source, R.id.indicatorPositionSpinner, "field 'mUnIndicatorPositionSpinner'", Spinner.class);
    target.mUnAccentColorTv = Utils.findRequiredViewAsType(source, R.id.unAccentColorTv, "field 'mUnAccentColorTv'", TextView.class);
    target.mUnOutsideIv = Utils.findRequiredViewAsType(source, R.id.unOutsideIv, "field 'mUnOutsideIv'", ImageView.class);
    target.mUnMidIv = Utils.findRequiredViewAsType(source, R.id.unMidIv, "field 'mUnMidIv'", ImageView.class);
    target.mUnInsideIv = Utils.findRequiredViewAsType(source, R.id.unInsideIv, "field 'mUnInsideIv'", ImageView.class);
    target.mUnNumericIndicatorTv = Utils.findRequiredViewAsType(source, R.id.unNumericIndicatorTv, "field 'mUnNumericIndicatorTv'", TextView.class);
    target.mUnIndicatorPreview = Utils.findRequiredViewAsType(source, R.id.unIndicatorPreview, "field 'mUnIndicatorPreview'", RelativeLayout.class);
    target.mUnBgColorIv = Utils.findRequiredViewAsType(source, R.id.unBgColorIv, "field 'mUnBgColorIv'", ImageView.class);
    // Each selector layout is stored and wired the same way, all through the shared onClick.
    view = Utils.findRequiredView(source, R.id.unBgColorSelectorLayout, "field 'mUnBgColorSelectorLayout'");
    target.mUnBgColorSelectorLayout = Utils.castView(view, R.id.unBgColorSelectorLayout, "field 'mUnBgColorSelectorLayout'", RelativeLayout.class);
    view7f0a02e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mUnAccentColorIv = Utils.findRequiredViewAsType(source, R.id.unAccentColorIv, "field 'mUnAccentColorIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unAccentColorSelectorLayout, "field 'mUnAccentColorSelectorLayout'");
    target.mUnAccentColorSelectorLayout = Utils.castView(view, R.id.unAccentColorSelectorLayout, "field 'mUnAccentColorSelectorLayout'", RelativeLayout.class);
    view7f0a02e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mUnMidColorIv = Utils.findRequiredViewAsType(source, R.id.unMidColorIv, "field 'mUnMidColorIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unMidColorSelectorLayout, "field 'mUnMidColorSelectorLayout'");
    target.mUnMidColorSelectorLayout = Utils.castView(view, R.id.unMidColorSelectorLayout, "field 'mUnMidColorSelectorLayout'", RelativeLayout.class);
    view7f0a02ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mUnInnerColorIv = Utils.findRequiredViewAsType(source, R.id.unInnerColorIv, "field 'mUnInnerColorIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unInnerColorSelectorLayout, "field 'mUnInnerColorSelectorLayout'");
    target.mUnInnerColorSelectorLayout = Utils.castView(view, R.id.unInnerColorSelectorLayout, "field 'mUnInnerColorSelectorLayout'", RelativeLayout.class);
    view7f0a02e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field name and the id differ here as well.
    target.mUnIndicatorPositionTv = Utils.findRequiredViewAsType(source, R.id.indicatorPositionTv, "field 'mUnIndicatorPositionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable after the guard field has been cleared.
    BaseAppFeaturesActivity target = this.target;
    // A second call throws instead of doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's references to the views. Afterwards any field
    // access in the activity sees null.
    target.mEnablePixelBurnInProtectionSwitch = null;
    target.mHandTransparencyMinusIb = null;
    target.mHandTransparencyPlusIb = null;
    target.mHandTransparencySeekBar = null;
    target.mIndicatorTransparencySeekBar = null;
    target.mIndicatorTransparencyMinusIb = null;
    target.mIndicatorTransparencyPlusIb = null;
    target.mHandTransparencyTileLabel = null;
    target.mHandTransparencyLayout = null;
    target.mColorPicker = null;
    target.mSVBar = null;
    target.mPlaceHolderImageView = null;
    target.mRightQaIcon = null;
    target.mLeftQaIcon = null;
    target.mPromoView = null;
    target.mPromoTitleTv = null;
    target.mPromoDescTv = null;
    target.mPromoImageIv = null;
    target.mPromoSaleIcon = null;
    target.mPromoBtn = null;
    target.mCrossPromoSwitch = null;
    target.mEnableUnIndicatorSwitch = null;
    target.mUnEnableLayout = null;
    target.mUnTextColorIv = null;
    target.mUnTextColorSelectorLayout = null;
    target.mUnIndicatorStyleSpinner = null;
    target.mUnIndicatorPositionSpinner = null;
    target.mUnAccentColorTv = null;
    target.mUnOutsideIv = null;
    target.mUnMidIv = null;
    target.mUnInsideIv = null;
    target.mUnNumericIndicatorTv = null;
    target.mUnIndicatorPreview = null;
    target.mUnBgColorIv = null;
    target.mUnBgColorSelectorLayout = null;
    target.mUnAccentColorIv = null;
    target.mUnAccentColorSelectorLayout = null;
    target.mUnMidColorIv = null;
    target.mUnMidColorSelectorLayout = null;
    target.mUnInnerColorIv = null;
    target.mUnInnerColorSelectorLayout = null;
    target.mUnIndicatorPositionTv = null;

    // The four transparency buttons may never have been found, so their listeners are cleared only
    // when stored.
    if (view7f0a010b != null) {
      view7f0a010b.setOnClickListener(null);
      view7f0a010b = null;
    }
    if (view7f0a010c != null) {
      view7f0a010c.setOnClickListener(null);
      view7f0a010c = null;
    }
    if (view7f0a0183 != null) {
      view7f0a0183.setOnClickListener(null);
      view7f0a0183 = null;
    }
    if (view7f0a0184 != null) {
      view7f0a0184.setOnClickListener(null);
      view7f0a0184 = null;
    }
    // These five came from required lookups, so they are non-null here and are cleared without
    // checks.
    view7f0a02f2.setOnClickListener(null);
    view7f0a02f2 = null;
    view7f0a02e4.setOnClickListener(null);
    view7f0a02e4 = null;
    view7f0a02e1.setOnClickListener(null);
    view7f0a02e1 = null;
    view7f0a02ec.setOnClickListener(null);
    view7f0a02ec = null;
    view7f0a02e8.setOnClickListener(null);
    view7f0a02e8 = null;
  }
}
