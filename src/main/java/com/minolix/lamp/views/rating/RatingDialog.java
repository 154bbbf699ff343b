/*
 * Builds a rating dialog fragment and turns the user's star choice into one of two outcomes: a
 * feedback email or a "done" callback to the host. The Builder stores its options in the
 * fragment's argument Bundle, and onCreateView reads them back to set the logo, texts and buttons.
 * The embedded RatingStarView reports a low rating through onRated, which opens an email chooser,
 * and a high rating through onDismissed, which calls the host's onRatingDone. Button clicks are
 * forwarded to a RatingDialogListener that the hosting context must implement.
 */
package com.minolix.lamp.views.rating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.AppUtils;
import com.minolix.lamp.helpers.DeviceInfo;

import java.util.Locale;

public class RatingDialog extends AppCompatDialogFragment {

    /**
     * Set in onAttach only when the host context implements RatingDialogListener; otherwise it
     * stays null, and the button and dismiss callbacks below dereference it.
     */
    private RatingDialogListener listener;
    /**
     * Guards dismissOnce so repeated taps on the close button call dismiss() at most once per
     * instance.
     */
    private boolean dismissed = false;
    private String title = null;
    private String desc = null;

    /**
     * Collects the options into plain fields; nothing reaches the dialog until build() copies them
     * into the argument Bundle.
     */
    public static class Builder {
        private String title = null;
        private String desc = null;
        private boolean cancelable = true;
        /**
         * -1 means "no logo": onCreateView hides the image view instead of loading a resource.
         */
        private int drawable = -1;
        private String neutralTitle = null;
        private String singleTitle = null;

        public Builder() {}

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setNeutralTitle(String label) {
            this.neutralTitle = label;
            return this;
        }

        public Builder setSingleTitle(String label) {
            this.singleTitle = label;
            return this;
        }

        public Builder setCancelable(boolean v) {
            this.cancelable = v;
            return this;
        }

        /**
         * Passing options as fragment arguments rather than fields means the framework restores
         * them when it recreates the fragment, so onCreateView can read them again.
         */
        public RatingDialog build() {
            RatingDialog myDialog = new RatingDialog();
            Bundle args = new Bundle();
            args.putString("extra_title", title);
            args.putString("extra_desc", desc);
            args.putBoolean("extra_cancelable", cancelable);
            args.putInt("extra_drawable", drawable);
            args.putString("extra_neutral_title", neutralTitle);
            args.putString("extra_single_title", singleTitle);
            myDialog.setArguments(args);
            return myDialog;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface gets callbacks, so a host must implement it
        // before the dialog is shown.
        if (context instanceof RatingDialogListener)
            listener = (RatingDialogListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_general_rate, container);

        ImageView dialog_image_logo = (ImageView) view.findViewById(R.id.dialog_image_logo);
        TextView dialog_text_view_title = (TextView) view.findViewById(R.id.dialog_text_view_title);
        RatingStarView rating_view = (RatingStarView) view.findViewById(R.id.rating_view);
        TextView dialog_text_view_desc = (TextView) view.findViewById(R.id.dialog_text_view_desc);
        ViewGroup dialog_view_group_buttons = (ViewGroup) view.findViewById(R.id.dialog_view_group_buttons);
        ImageView dialog_button_dismiss = (ImageView) view.findViewById(R.id.dialog_button_dismiss);
        Button dialog_button_solo = (Button) view.findViewById(R.id.dialog_button_solo);
        Button dialog_button_primary = (Button) view.findViewById(R.id.dialog_button_primary);
        Button dialog_button_secondary = (Button) view.findViewById(R.id.dialog_button_secondary);
        Button dialog_button_neutral = (Button) view.findViewById(R.id.dialog_button_neutral);
        // The star view decides the outcome: ratings of 1 or 2 arrive here through onRated, and
        // ratings of 3 to 5 arrive through onDismissed.
        rating_view.setListener(new RatingStarView.RatingListener() {
            @Override
            public void onRated(int ratingCount) {
                // A mailto SENDTO intent targets email apps only; the address is fixed and the
                // subject and body are filled in below.
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                StringBuilder extra = new StringBuilder();

                // getNetworkOperatorName can return an empty string, for example on devices
                // without telephony; with no telephony service at all it reads null. The text is
                // appended as is.
                TelephonyManager manager = (TelephonyManager) getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                extra.append("Carrier: " + (manager != null ? manager.getNetworkOperatorName() : null) + "\n");

                // Each diagnostic line is appended as "Name: value\n" to form a block placed
                // between the two marker lines of the email body.
                Locale loc = AppUtils.getLocale(getContext().getApplicationContext());
                extra.append("Language: " + loc.getLanguage() + "\n");
                extra.append("Network Type: " + DeviceInfo.getNetworkType(getContext().getApplicationContext()) + "\n");
                extra.append("App Version: " + "1.1.27" + "\n");
                extra.append("OS: " + Build.VERSION.SDK_INT + "\n");
                extra.append("Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n");

                // Puts the chosen star count in the subject, e.g. a rating of 2 gives "Rate = 2 -
                // Reason : ".
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Rate = " + ratingCount + " - Reason : ");
                // The leading newlines leave empty space above the diagnostic block for the user's
                // own text.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "" +
                        "\n\n\n\n\n\n\n\n\n\n" +
                        "\nYou can send your suggestions and questions to us" +
                        "--- Don't edit anyrhing below ---" +
                        "\n" + extra.toString() +
                        "--- Don't edit anyrhing above ---");
                // The chooser is started before dismiss(), because startActivity needs the
                // fragment still attached to its host.
                startActivity(Intent.createChooser(emailIntent, "Send Your Feedback to Lamp VPN"));
                dismiss();
            }

            @Override
            public void onDismissed() {
                // High ratings end here: the host is told the rating flow is done and the dialog
                // closes, with no email.
                listener.onRatingDone();
                dismiss();
            }
        });

        // With no arguments none of the setup below runs, and the layout keeps its own defaults,
        // including its default cancelable state.
        Bundle args = getArguments();
        if (args != null) {
            final boolean isCancelable = args.getBoolean("extra_cancelable", true);
            int drawable = args.getInt("extra_drawable", -1);
            // Loads the drawable through AppCompatResources so vector resources work; the -1
            // default from the Builder hides the logo instead.
            if (drawable != -1)
                dialog_image_logo.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), drawable));
            else
                dialog_image_logo.setVisibility(View.GONE);

            // Kept in fields as well as shown; a null title or description shows as empty text.
            title = args.getString("extra_title", null);
            desc = args.getString("extra_desc", null);
            String singleTitle = args.getString("extra_single_title");
            String secondaryLabel = args.getString("extra_neutral_title", null);

            dialog_text_view_title.setText(title);
            dialog_text_view_desc.setText(desc);

            dialog_button_solo.setText(singleTitle, null);

            if (secondaryLabel != null) {
                dialog_button_neutral.setText(secondaryLabel);
                dialog_button_neutral.setVisibility(View.VISIBLE);
            }

            // Only the single (solo) button and, when labelled, the neutral button are used;
            // primary and secondary are always hidden here.
            dialog_view_group_buttons.setVisibility(View.VISIBLE);

            dialog_button_solo.setVisibility(View.VISIBLE);
            dialog_button_primary.setVisibility(View.GONE);
            dialog_button_secondary.setVisibility(View.GONE);
            // The neutral button is shown only when a label was given.
            dialog_button_neutral.setVisibility(secondaryLabel != null ? View.VISIBLE : View.GONE);

            // Both button clicks only notify the host; the dialog does not close itself, so the
            // host decides whether to dismiss it.
            dialog_button_solo.setOnClickListener(l -> {
                listener.onSingleClick();
            });
            dialog_button_neutral.setOnClickListener(l -> {
                listener.onNeutralClick();
            });
            dialog_button_dismiss.setOnClickListener(l -> {
                dismissOnce();
            });
            // INVISIBLE rather than GONE keeps the close button's space in the layout, and the
            // dismiss label copies the same visibility.
            dialog_button_dismiss.setVisibility(isCancelable ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.dialog_text_dismiss).setVisibility(dialog_button_dismiss.getVisibility());
            // Non-cancelable dialogs ignore both outside touches and the back key, leaving the
            // stars and buttons as the only way out.
            getDialog().setCanceledOnTouchOutside(isCancelable);
            setCancelable(isCancelable);
        }

        return view;
    }

    /**
     * A second tap before the fragment is removed would otherwise call dismiss() again on a dialog
     * already being dismissed.
     */
    private void dismissOnce() {
        if (!dismissed) {
            dismissed = true;
            dismiss();
        }
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // FragmentTransaction.commit throws IllegalStateException when called after the host has
        // saved its state; this override catches it, so the dialog is simply not shown instead of
        // crashing.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            // IllegalStateException - An inconsistent state was detected
        }
    }


    /**
     * The host activity implements these; onRatingDone follows a high rating, and the other two
     * follow the solo and neutral buttons.
     */
    public interface RatingDialogListener {
        void onRatingDone();
        void onSingleClick();
        void onNeutralClick();
    }
}
