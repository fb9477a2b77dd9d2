/*
 * Builds a lookup from each LightControlActivity.handler_key ordinal to the case number that
 * ControlMessageHandler switches on, from 1 for RECEIVED through 8 for LOGIN_TIMEOUT.
 */
package com.welronor.light.activity.control;

class HandlerKeySwitchMap {

    /**
     * Indexed by ordinal. Any key not assigned below keeps the default 0, which matches no case.
     */
    static final int[] CASE_NUMBERS;

    static {
        // Sized from values().length so that every current ordinal is a valid index.
        CASE_NUMBERS = new int[LightControlActivity.handler_key.values().length];
        // A constant absent at run time raises NoSuchFieldError. That error is swallowed, so the
        // other mappings still load and that key falls back to 0.
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.RECEIVED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.UPDATE_UI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.GET_STATUE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.GET_STATUE_TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.LOGIN_SUCCESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.LOGIN_FAIL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_NUMBERS[LightControlActivity.handler_key.LOGIN_TIMEOUT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
