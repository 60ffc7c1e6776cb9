// Stand-in for the helpdesk chat SDK's resource class (com.hyphenate.helpdesk.R): the ids point at the app's own resources of the same names.
package com.hyphenate.helpdesk;

public final class R {

    public static final class string {
        public static final int attach_take_pic = com.ixvonia.cloudsim.R.string.attach_take_pic;
        public static final int attach_picture = com.ixvonia.cloudsim.R.string.attach_picture;
    }

    public static final class drawable {
        public static final int hd_chat_takepic_selector = com.ixvonia.cloudsim.R.drawable.hd_chat_takepic_selector;
        public static final int hd_chat_image_selector = com.ixvonia.cloudsim.R.drawable.hd_chat_image_selector;
    }

    public static final class id {
        public static final int chat_menu_take_pic = com.ixvonia.cloudsim.R.id.chat_menu_take_pic;
        public static final int chat_menu_pic = com.ixvonia.cloudsim.R.id.chat_menu_pic;
    }
}
