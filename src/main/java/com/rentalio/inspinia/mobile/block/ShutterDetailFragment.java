/*
 * Full-screen detail page for a shutter block: three buttons send open, stop or close commands
 * through the plugin, and onRefresh mirrors the plugin's open, close and stop inputs and its
 * position value into the view. onCreateView picks the icons and whether to animate from the
 * plugin's type property, then runs a first refresh; later refreshes come from the owning block.
 * For animated types, pressing open or close starts an endlessly repeating height animation on an
 * effect view. The next press, a refresh with no active input, or onDestroy cancels it, and
 * onDestroy also notifies the owner through OnDestroyListener.
 */
package com.rentalio.inspinia.mobile.block;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.fragment.BaseFragment;

import java.util.Locale;

import org.json.simple.JSONObject;

public class ShutterDetailFragment extends BaseFragment implements View.OnClickListener {
    IApiPlugin iApiPlugin;
    View rootView;
    TextView positionValueText;
    ImageView openImage;
    ImageView closeImage;
    RelativeLayout openContainer;
    RelativeLayout closeContainer;
    RelativeLayout stopContainer;

    TextView openText;
    TextView closeText;
    View upEffectView;
    View downEffectView;
    String title;
    /**
     * Holds the type property as text: "OPEN_STOP_CLOSE" selects the open and close icons with no
     * animation, and any other text selects the up and down icons with animation.
     */
    private String blockType = "";
    private boolean showPositionText = false;
    /**
     * True for up/down types; it gates both starting the effect animation and cancelling it in
     * onRefresh.
     */
    private boolean hasAnimation = false;

    /**
     * The single running effect animation, or null; each start replaces it, and it is cancelled
     * before every button command and on destroy.
     */
    ValueAnimator animator;

    public interface OnDestroyListener {
        void onDestroy();
    }

    OnDestroyListener onDestroyListener;

    /**
     * Keeps the plugin used for all IO, the title to show, and the listener that onDestroy calls.
     */
    public ShutterDetailFragment(IApiPlugin iApiPlugin, String title, OnDestroyListener onDestroyListener) {
        this.iApiPlugin = iApiPlugin;
        this.title = title;
        this.onDestroyListener = onDestroyListener;
    }

    /**
     * No-argument constructor for fragment recreation; iApiPlugin stays null, and onCreateView
     * then gives no view.
     */
    public ShutterDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without its plugin: no view; MainActivity's onCreate puts its
        // first page in the container again.
        if (iApiPlugin == null) return null;
        rootView = inflater.inflate(R.layout.fragment_shutter, container, false);
        TextView titleText = rootView.findViewById(R.id.text_detail_title_view);
        titleText.setText(title);
        openImage = rootView.findViewById(R.id.image_open_view);
        closeImage = rootView.findViewById(R.id.image_close_view);
        openText = rootView.findViewById(R.id.text_open_view);
        closeText = rootView.findViewById(R.id.text_close_view);
        openContainer = rootView.findViewById(R.id.relative_open_ly);
        openContainer.setOnClickListener(this);

        stopContainer = rootView.findViewById(R.id.relative_stop_ly);
        stopContainer.setOnClickListener(this);
        closeContainer = rootView.findViewById(R.id.relative_close_ly);
        closeContainer.setOnClickListener(this);

        upEffectView = rootView.findViewById(R.id.up_effect_view);
        downEffectView = rootView.findViewById(R.id.down_effect_view);
        positionValueText = rootView.findViewById(R.id.text_position_view);
        // The property is requested as a JSONObject and turned into text, so if getProperty gives
        // null the text is "null", which falls into the up/down branch below.
        blockType = String.valueOf(iApiPlugin.getProperty("type", JSONObject.class));
        // The position text shows unless showValue is explicitly false; a missing property counts
        // as true.
        showPositionText = (iApiPlugin.getProperty("showValue", Boolean.class) == null || iApiPlugin.getProperty("showValue", Boolean.class));
        if (showPositionText) {
            positionValueText.setVisibility(View.VISIBLE);
        } else {
            positionValueText.setVisibility(View.GONE);
        }

        if (blockType.equals("OPEN_STOP_CLOSE")) {
            openImage.setImageResource(R.drawable.open);
            closeImage.setImageResource(R.drawable.close2);
            hasAnimation = false;
        } else {
            openImage.setImageResource(R.drawable.up);
            closeImage.setImageResource(R.drawable.down);
            hasAnimation = true;
        }

        // Tapping the title pops the back stack, which removes this fragment and leads to
        // onDestroy.
        rootView.findViewById(R.id.relative_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getSupportFragmentManager().popBackStack();
            }
        });

        // The first refresh fills the button selection and position text before the view is
        // returned.
        onRefresh();
        return rootView;
    }

    @Override
    public void onClick(View v) {

        IApiIOOutput closeOutput = iApiPlugin.getIOWithName("close", IApiIOOutput.class);
        IApiIOOutput openOutput = iApiPlugin.getIOWithName("open", IApiIOOutput.class);
        IApiIOOutput stopOutput = iApiPlugin.getIOWithName("stop", IApiIOOutput.class);
        // Any running effect is cancelled first, so every press, stop included, ends the previous
        // animation.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (v.getId() == R.id.relative_open_ly) {
            // Each command is the integer value 1 sent on the output whose name matches the tapped
            // button.
            openOutput.setValue(new IApiValue(1));
            iApiPlugin.send(openOutput, IOApiValueType.INTEGER);
            // Open sweeps upEffectView from full height down to zero, and close grows
            // downEffectView from zero; both happen only for animated types.
            if (hasAnimation)
                shutterAnimation(true, upEffectView);
        } else if (v.getId() == R.id.relative_close_ly) {
            closeOutput.setValue(new IApiValue(1));
            iApiPlugin.send(closeOutput, IOApiValueType.INTEGER);
            if (hasAnimation)
                shutterAnimation(false, downEffectView);
        } else if (v.getId() == R.id.relative_stop_ly) {
            stopOutput.setValue(new IApiValue(1));
            iApiPlugin.send(stopOutput, IOApiValueType.INTEGER);
        }
        // Vibrates after every click, whichever button was tapped.
        vibrate();
    }

    /**
     * Called from onCreateView and by the owning block; it uses the views that onCreateView looks
     * up.
     */
    public void onRefresh() {
        IApiValue closeInputValue = iApiPlugin.getIOValueWithName("close", IApiIOInput.class, false);
        IApiValue openInputValue = iApiPlugin.getIOValueWithName("open", IApiIOInput.class, false);
        IApiValue stopInputValue = iApiPlugin.getIOValueWithName("stop", IApiIOInput.class, false);
        IApiValue value = iApiPlugin.getIOValueWithName("value", IApiIOInput.class, null);

        // Selection is cleared first, then at most one button is selected, with close winning over
        // open and open over stop when several inputs are true.
        openContainer.setSelected(false);
        stopContainer.setSelected(false);
        closeContainer.setSelected(false);
        if (closeInputValue.toBoolean()) {
            closeContainer.setSelected(true);
        } else if (openInputValue.toBoolean()) {
            openContainer.setSelected(true);
        } else if (stopInputValue.toBoolean()) {
            stopContainer.setSelected(true);
        } else {
            // With no input active, an animated type stops its effect, so the animation runs until
            // the inputs report idle or another button is pressed.
            if (hasAnimation) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }

            }
        }
        if (value != null && value.getValue() != null) {
            // The percent sign comes first, so a value of 40 shows as "%40".
            String text = String.format(Locale.ENGLISH, "%s%s", "%", value.getValue().toString());
            positionValueText.setText(text);
        } else {
            positionValueText.setText("%...");
        }

    }

    /**
     * With top true the height goes from pxFromDp(250) down to 0, and with top false from 0 up to
     * pxFromDp(250). In the default RESTART mode each 1000 ms cycle starts again from the first
     * value, so the view sweeps repeatedly in one direction.
     */
    public void shutterAnimation(boolean top, final View v) {
        v.getMeasuredHeight();
        //Repeatedly grows or shrinks the height of the effect view until cancelled
        v.setVisibility(View.VISIBLE);
        // Height is set to zero and laid out before the animation starts, so the effect begins
        // empty rather than at its layout height.
        v.getLayoutParams().height = 0;
        v.requestLayout();
        if (top) {
            animator = ValueAnimator.ofInt((int) pxFromDp(250), 0);
        }else{
            animator = ValueAnimator.ofInt(0, (int) pxFromDp(250));
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int value = (Integer) valueAnimator.getAnimatedValue();


                // Each frame writes the animated int into the layout params; requestLayout is what
                // makes the new height take effect.
                v.getLayoutParams().height = value;
                v.requestLayout();


            }

        });

        // The repeat is infinite, so the animation stops only through cancel.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);

        //Starting the animation.

        animator.start();
        // The effect is fully opaque while running; cancel also fires onAnimationEnd, which sets
        // alpha to 0 so a stopped effect disappears.
        v.setAlpha(1);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                v.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    @Override
    public void onDestroy() {
        // The animation is cancelled before the owner's listener runs, so the effect stops before
        // the block drops its reference.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroy();
        // The listener is null when the no-argument constructor was used.
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
    }
}
