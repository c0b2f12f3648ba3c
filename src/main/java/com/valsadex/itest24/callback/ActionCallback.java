/*
 * Callback for an action code raised on an entity at a list position.
 */
package com.valsadex.itest24.callback;

public  interface ActionCallback {
    void onItemAction(String actionCode, Object entity,int position);
}
