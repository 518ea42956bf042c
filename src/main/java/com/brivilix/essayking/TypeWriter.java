/*
 * Animates a string in a text view one character at a time, with a writing-hand glyph as a cursor,
 * and repeats it forever. animateText resets the state and starts the loop on the view's Handler.
 * The window attach and detach hooks restart and stop that loop.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeWriter extends AppCompatTextView {
    private CharSequence text;
    private int index;
    private long characterDelay = 150;
    private Handler handler = new Handler();
    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // For "abc", runs show "✍", "a✍", "ab✍" and "abc✍". After that, index is 4, which
            // exceeds the length, so the next branch pauses.
            setText(text.subSequence(0, index++) + "\u270d");
            if (index <= text.length()) {
                handler.postDelayed(typeRunnable, characterDelay);
            }
            else {
                // After a 2000 ms pause the text is cleared and typing restarts with "a✍". The
                // same runnable keeps posting itself, so the loop never ends on its own.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        index = 0;
                        setText(text.subSequence(0, index++));

                        handler.postDelayed(typeRunnable, characterDelay);

                    }
                },2000);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;

        setText("");
        // Pending posts are dropped first, so repeated calls never run two typing loops at once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(typeRunnable, characterDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (text != null) {
            animateText(text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending posts are removed so nothing keeps updating a view that is off screen.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setCharacterDelay(long millis) {
        // The new delay applies from the next scheduled character.
        characterDelay = millis;
    }

}
