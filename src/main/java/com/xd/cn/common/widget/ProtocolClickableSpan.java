/*
 * Parses the colour string once, at construction, so a malformed colour throws
 * IllegalArgumentException there rather than at draw time. The span keeps the bean and passes it
 * to the listener on every tap.
 */
package com.xd.cn.common.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xd.cn.common.entities.ProtocolBean;

/**
 * A link in the given colour that hands its protocol to the listener when tapped.
 */
public class ProtocolClickableSpan extends ClickableSpan {
    public interface OnClickListener {
        void onClick(ProtocolBean bean);
    }

    private final int color;
    private final ProtocolBean bean;
    private final OnClickListener listener;

    public ProtocolClickableSpan(String color, ProtocolBean bean, OnClickListener listener) {
        this.color = Color.parseColor(color);
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(bean);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the link colour and the underline; setting the colour afterwards
        // replaces only the colour, so the underline stays.
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
