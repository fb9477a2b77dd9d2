package com.common.ui.toast;

/**
 * Same toast as ToastUtils, reachable under this name.
 */
public class ToastHelper extends ToastUtils {
}
