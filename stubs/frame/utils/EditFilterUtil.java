// Stand-in for the maker's unpublished `frame` library (frame.utils.EditFilterUtil).
package frame.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class EditFilterUtil {

    public interface OnLengthOverListener {
        /** isOver is true when an input was cut or refused at the limit. */
        void onLengthOver(boolean isOver);
    }

    /** Caps the text at max characters and reports each edit that hits the cap. */
    public static class LengthFilter extends InputFilter.LengthFilter {
        private OnLengthOverListener onLengthOverListener;

        public LengthFilter(int max) {
            super(max);
        }

        public void setOnLengthOverListener(OnLengthOverListener listener) {
            onLengthOverListener = listener;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            if (onLengthOverListener != null) {
                onLengthOverListener.onLengthOver(result != null);
            }
            return result;
        }
    }
}
