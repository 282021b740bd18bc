/*
 * Stand-in for Textoo (not served here): handles a click on a link; true when it was handled.
 */
package org.bluecabin.textoo;

import android.view.View;

public interface LinksHandler {
    boolean onClick(View view, String url);
}
