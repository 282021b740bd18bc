/*
 * Stand-in for Textoo (not served here): turns the web addresses in a text into links whose clicks
 * go to the added handlers; android.text.util.Linkify finds them. A click that no handler takes
 * opens the address as a plain link does.
 */
package org.bluecabin.textoo;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Textoo {
    private final SpannableString text;
    private final List<LinksHandler> handlers = new ArrayList<>();

    private Textoo(CharSequence text) {
        this.text = new SpannableString(text);
    }

    public static Textoo config(CharSequence text) {
        return new Textoo(text);
    }

    public Textoo linkifyWebUrls() {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return this;
    }

    public Textoo addLinksHandler(LinksHandler handler) {
        handlers.add(handler);
        return this;
    }

    public Spanned apply() {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new HandledLink(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private class HandledLink extends URLSpan {
        HandledLink(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            for (LinksHandler handler : handlers) {
                if (handler.onClick(widget, getURL())) {
                    return;
                }
            }
            super.onClick(widget);
        }
    }
}
