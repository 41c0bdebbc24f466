/*
 * Makes a two-state image button: a click runs the listener for the current state and then swaps
 * to the other state's image. Every setter stores its value and rebinds one click handler that
 * reads the fields when clicked, so the latest values apply; setState moves between states without
 * running any listener.
 */
package com.welvaren.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class MultiStateImageView extends ImageView {

    private Drawable normalDrawable;
    private Drawable changedDrawable;
    private State state = State.STATE_NORMAL;

    private View.OnClickListener normalClickListener;
    private View.OnClickListener changedClickListener;

    public MultiStateImageView(Context context) {
        super(context);
    }

    public void setChangedDrawable(Drawable resources, OnClickListener listener) {
        this.changedDrawable = resources;
        this.changedClickListener = listener;
        bindClickListener();
    }

    /**
     * The normal image is applied immediately whatever the current state, while the changed image
     * appears only after a click or setState.
     */
    public void setNormalDrawable(Drawable resources, OnClickListener listener) {
        this.normalDrawable = resources;
        this.normalClickListener = listener;
        setImageDrawable(normalDrawable);
        bindClickListener();
    }

    /**
     * Any value other than STATE_NORMAL, null included, selects the changed state.
     */
    public void setState(State state) {
        if (state == State.STATE_NORMAL) {
            setImageDrawable(normalDrawable);
            this.state = State.STATE_NORMAL;
        } else {
            setImageDrawable(changedDrawable);
            this.state = State.STATE_CHANGED;
        }
    }

    public enum State {
        STATE_NORMAL, STATE_CHANGED
    }

    public void setNormalDrawable(Drawable resources) {
        this.normalDrawable = resources;
        setImageDrawable(normalDrawable);
        bindClickListener();
    }

    public void setChangedDrawable(Drawable resources) {
        this.changedDrawable = resources;
        bindClickListener();
    }

    public void setChangedClickListener(View.OnClickListener changedClickListener) {
        this.changedClickListener = changedClickListener;
        bindClickListener();
    }

    public void setNormalClickListener(View.OnClickListener normalClickListener) {
        this.normalClickListener = normalClickListener;
        bindClickListener();
    }

    /**
     * Installs a fresh handler on each call; a listener set from outside with setOnClickListener
     * replaces it and stops the toggling until the next setter call.
     */
    private void bindClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // click before state change
                if (state == State.STATE_NORMAL) {
                    if (normalClickListener != null) {
                        normalClickListener.onClick(v);
                    }

                    // Swapping happens even when no listener is set for that state.
                    setImageDrawable(changedDrawable);
                    state = State.STATE_CHANGED;
                } else {
                    if (changedClickListener != null) {
                        changedClickListener.onClick(v);
                    }

                    setImageDrawable(normalDrawable);
                    state = State.STATE_NORMAL;
                }
            }
        });
    }
}
