/*
 * Small working replacement for the Snacky library (not served): a design-library Snackbar with
 * the given text, coloured by its kind (info, success, error), for the caller to show.
 */
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;

public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private CharSequence text;

        public Builder setActivty(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Snackbar info() {
            return make(Color.rgb(21, 101, 192));
        }

        public Snackbar success() {
            return make(Color.rgb(46, 125, 50));
        }

        public Snackbar error() {
            return make(Color.rgb(198, 40, 40));
        }

        private Snackbar make(int color) {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(color);
            return snackbar;
        }
    }
}
