package com.garlalin.base.lib.bean;

/**
 * Advert configuration answered by advert/config.
 */
public class AdConfigBean extends BaseRespones {
}
