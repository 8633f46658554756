package com.misarel.hei.adapter.function;

/**
 * Default community adapter: the channel has no community of its own.
 */
public class CommunityAdapterBase {
}
