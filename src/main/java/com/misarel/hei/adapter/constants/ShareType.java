/*
 * Share targets a ShareInfo names: social networks or the photo album.
 */
package com.misarel.hei.adapter.constants;

public enum ShareType {
    QQFriends, QZone, WeChatFriends, WeChatMoments, SinaWeibo, Facebook, Instagram, Twitter, Messager, LinkedIn,
    WhatsAPP, PhotoAlbum
}
