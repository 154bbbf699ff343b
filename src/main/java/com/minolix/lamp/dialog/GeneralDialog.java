/*
 * Shows a configurable dialog with an optional image, a title, a description and one of three
 * button layouts, built through GeneralDialog.Builder. Builder.build stores every option in the
 * fragment's argument bundle under "extra_*" keys, and onCreateView reads them back, so the
 * settings survive recreation of the fragment. Button clicks go to the host activity through
 * ActionListener or ClueListener, which onAttach picks up; the close icon only dismisses. The
 * builder's cancelable flag drives the close icon, its label, back-press cancel and touch-outside
 * cancel together.
 */
package com.minolix.lamp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.AnalyticsEvents;

public class GeneralDialog extends AppCompatDialogFragment {

    /**
     * The primary, secondary and neutral buttons call these. onAttach sets the listener only when
     * the host activity implements this interface.
     */
    public interface ActionListener {
        void onPrimaryClick();
        void onSecondaryClick();
        void onNeutralClick2();
    }

    /**
     * Receives the stored clue string when the solo button is pressed.
     */
    public interface ClueListener {
        void onClueClick(String clue);
    }

    private String clue;
    private String title = null;
    private String desc = null;
    /**
     * Set by dismissOnce, so repeated taps on the close icon call dismiss only once.
     */
    private boolean dismissed = false;
    private GeneralDialog.ActionListener actionListener;
    private GeneralDialog.ClueListener clueListener;

    /**
     * Unset options reach the bundle as null strings, drawable -1 and type 0. A builder with no
     * setType call therefore yields the solo-button layout.
     */
    public static class Builder {

        private String clue;
        private String title = null;
        private String desc = null;
        /**
         * Defaults to true, matching the default that onCreateView reads back.
         */
        private boolean cancelable = true;
        /**
         * -1 means no image, and onCreateView hides the logo for it.
         */
        private int drawableRes = -1;

        private int type;
        private String primaryTitle = null;
        private String secondaryTitle = null;
        private String neutralTitle = null;
        private String singleTitle = null;

        public GeneralDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GeneralDialog.Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public GeneralDialog.Builder setClue(String clue){
            this.clue = clue;
            return this;
        }

        public GeneralDialog.Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public GeneralDialog.Builder setDrawable(int res) {
            drawableRes = res;
            return this;
        }

        public GeneralDialog.Builder setType(int type) {
            this.type = type;
            return this;
        }

        public GeneralDialog.Builder setPrimaryTitle(String primaryTitle) {
            this.primaryTitle = primaryTitle;
            return this;
        }
        public GeneralDialog.Builder setSecondaryTitle(String secondaryTitle) {
            this.secondaryTitle = secondaryTitle;
            return this;
        }

        public GeneralDialog.Builder setNeutralTitle(String neutralTitle) {
            this.neutralTitle = neutralTitle;
            return this;
        }

        public GeneralDialog.Builder setSingleTitle(String singleTitle) {
            this.singleTitle = singleTitle;
            return this;
        }

        public GeneralDialog build() {

            GeneralDialog dialog = new GeneralDialog();

            Bundle bundle = new Bundle();

            bundle.putString("extra_title", title);

            bundle.putString("extra_desc", desc);

            bundle.putBoolean("extra_cancelable", cancelable);

            bundle.putInt("extra_drawable", drawableRes);

            bundle.putInt("extra_type", type);

            bundle.putString("extra_primary_title", primaryTitle);
            bundle.putString("extra_secondary_title", secondaryTitle);
            bundle.putString("extra_neutral_title", neutralTitle);
            bundle.putString("extra_single_title", singleTitle);
            bundle.putString("extra_clue", clue);

            dialog.setArguments(bundle);

            return dialog;
        }
    }

    private void dismissOnce() {
        if (!dismissed) {
            dismissed = true;
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_general, container);

        ImageView imageLogo = (ImageView) root.findViewById(R.id.dialog_image_logo);
        final TextView textViewTitle = (TextView) root.findViewById(R.id.dialog_text_view_title);
        TextView textViewDesc = (TextView) root.findViewById(R.id.dialog_text_view_desc);
        final ViewGroup buttonsGroup = (ViewGroup) root.findViewById(R.id.dialog_view_group_buttons);
        ImageView buttonDismiss = (ImageView) root.findViewById(R.id.dialog_button_dismiss);

        final Button soloButton = (Button) root.findViewById(R.id.dialog_button_solo);

        final Button primaryButton = (Button) root.findViewById(R.id.dialog_button_primary);
        final Button secondaryButton = (Button) root.findViewById(R.id.dialog_button_secondary);
        final Button neutralButton = (Button) root.findViewById(R.id.dialog_button_neutral);

        // With no arguments, as when the fragment is created directly instead of through the
        // builder, every view keeps its layout defaults and no click listener is set.
        Bundle bundle = getArguments();
        if (bundle != null) {

            clue = bundle.getString("extra_clue", null);

            boolean cancelable = bundle.getBoolean("extra_cancelable", true);

            int drawableRes = bundle.getInt("extra_drawable", -1);
            if (drawableRes != -1) {
                imageLogo.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), drawableRes));
            } else {
                imageLogo.setVisibility(View.GONE);
            }

            title = bundle.getString("extra_title", null);
            desc = bundle.getString("extra_desc", null);

            textViewTitle.setText(title);
            textViewDesc.setText(desc);

            int type = bundle.getInt("extra_type");

            // The solo button first gets the primary title here. The later call replaces it with
            // the single title, so the single title is what shows.
            soloButton.setText(bundle.getString("extra_primary_title", null));

            primaryButton.setText(bundle.getString("extra_primary_title", null));
            secondaryButton.setText(bundle.getString("extra_secondary_title"), null);

            soloButton.setText(bundle.getString("extra_single_title"), null);

            String neutralTitle = bundle.getString("extra_neutral_title");

            // The neutral button is shown only when a title was given. Type 0 below hides it
            // again, while type 1 leaves it as set here.
            if (neutralTitle != null) {
                neutralButton.setText(neutralTitle);
                neutralButton.setVisibility(View.VISIBLE);
            }


            // Example: type 1 shows the primary and secondary buttons with the solo button hidden.
            // Type 0 shows only the solo button. Any other value, such as 2, hides the whole
            // button group.
            switch (type) {

                case 1:

                    buttonsGroup.setVisibility(View.VISIBLE);

                    soloButton.setVisibility(View.GONE);

                    primaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.VISIBLE);

                    break;
                case 0:

                    buttonsGroup.setVisibility(View.VISIBLE);

                    soloButton.setVisibility(View.VISIBLE);

                    primaryButton.setVisibility(View.GONE);

                    secondaryButton.setVisibility(View.GONE);

                    neutralButton.setVisibility(View.GONE);

                    break;
                default:
                    buttonsGroup.setVisibility(View.GONE);
            }

            // These buttons call the host's listeners directly and do not dismiss the dialog.
            // Closing is left to the host or to the close icon.
            soloButton.setOnClickListener(v -> clueListener.onClueClick(clue));
            primaryButton.setOnClickListener(v -> actionListener.onPrimaryClick());
            secondaryButton.setOnClickListener(v -> actionListener.onSecondaryClick());
            neutralButton.setOnClickListener(v -> actionListener.onNeutralClick2());
            buttonDismiss.setOnClickListener(v -> dismissOnce());

            // INVISIBLE rather than GONE keeps the icon's space, and the dismiss label copies the
            // same visibility.
            buttonDismiss.setVisibility(cancelable ?
                    View.VISIBLE : View.INVISIBLE);
            root.findViewById(R.id.dialog_text_dismiss).setVisibility(buttonDismiss.getVisibility());

            // Touch-outside cancel and back-press cancel follow the same flag as the close icon.
            getDialog().setCanceledOnTouchOutside(cancelable);

            setCancelable(cancelable);
        }

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GeneralDialog.ActionListener) {
            actionListener = (GeneralDialog.ActionListener) context;
        }
        if (context instanceof GeneralDialog.ClueListener) {
            clueListener = (GeneralDialog.ClueListener) context;
        }
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // commit throws IllegalStateException once the activity has saved its state. In that case
        // the exception is logged through AnalyticsEvents and the dialog is not shown.
        try {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            AnalyticsEvents.logGenXException(getContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same frameless style 2 and DialogTheme as the other dialogs, set before the dialog is
        // created.
        int style = 2;
        int theme = R.style.DialogTheme;
        setStyle(style, theme);
    }
}
