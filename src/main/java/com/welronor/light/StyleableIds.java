/*
 * Holds attribute-id tables for several custom views as plain constants. Each int[] lists ids in a
 * fixed order, and each Name_attr int is the position of one attribute inside the array with the
 * same prefix. An index only means something against its own array, so
 * ColorArcProgressBar_max_value = 14 names the fifteenth entry of ColorArcProgressBar and nothing
 * else. Lookups go by position, so reordering, inserting or removing an array entry without
 * renumbering the matching constants makes every later index read the wrong attribute.
 */
package com.welronor.light;

public final class StyleableIds {

    /**
     * ArcLayout and ArcMenu list the same three ids in the same order, so childSize, fromDegrees
     * and toDegrees are 0, 1 and 2 in both. Changing one array alone would break that match.
     */
    public static final int[] ArcLayout = new int[] {
            2130771968,
            2130771969,
            2130771970
    };
    public static final int ArcLayout_childSize = 0;
    public static final int ArcLayout_fromDegrees = 1;
    public static final int ArcLayout_toDegrees = 2;
    public static final int[] ArcMenu = new int[] {
            2130771968,
            2130771969,
            2130771970
    };
    public static final int ArcMenu_childSize = 0;
    public static final int ArcMenu_fromDegrees = 1;
    public static final int ArcMenu_toDegrees = 2;
    /**
     * Fifteen entries. The constants below cover indices 0 to 14 exactly once, but they are not
     * declared in array order.
     */
    public static final int[] ColorArcProgressBar = {
            2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978,
            2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985
    };
    public static final int ColorArcProgressBar_back_color = 0;
    /**
     * current_value is index 13, second from last, even though it is declared right after
     * back_color.
     */
    public static final int ColorArcProgressBar_current_value = 13;
    public static final int ColorArcProgressBar_front_color1 = 1;
    public static final int ColorArcProgressBar_front_color2 = 2;
    public static final int ColorArcProgressBar_front_color3 = 3;
    public static final int ColorArcProgressBar_back_width = 4;
    public static final int ColorArcProgressBar_front_width = 5;
    public static final int ColorArcProgressBar_is_need_title = 6;
    public static final int ColorArcProgressBar_is_need_content = 7;
    public static final int ColorArcProgressBar_is_need_unit = 8;
    public static final int ColorArcProgressBar_is_need_dial = 9;
    public static final int ColorArcProgressBar_string_title = 10;
    public static final int ColorArcProgressBar_string_unit = 11;
    /**
     * total_engle is 12, so the tail of the array runs total_engle, current_value, max_value.
     */
    public static final int ColorArcProgressBar_total_engle = 12;
    /**
     * max_value holds the last slot, 14. An id appended to the array would become index 15.
     */
    public static final int ColorArcProgressBar_max_value = 14;
    /**
     * Four entries, read at indices 0 to 3 in the order the constants are declared.
     */
    public static final int[] CoverSelelctPopupWindow = {
            2130771986, 2130771987, 2130771988, 2130771989
    };
    public static final int CoverSelelctPopupWindow_exampleString = 0;
    public static final int CoverSelelctPopupWindow_exampleDimension = 1;
    public static final int CoverSelelctPopupWindow_exampleColor = 2;
    public static final int CoverSelelctPopupWindow_exampleDrawable = 3;
    /**
     * Three entries: the aspect-ratio flag at 0, the ratio at 1 and circleCrop at 2.
     */
    public static final int[] LoadingImageView = {
            2130771990, 2130771991, 2130771992
    };
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_circleCrop = 2;
    /**
     * Nineteen entries, with indices 0 to 18 in declaration order. ptrDrawableTop and
     * ptrDrawableBottom come last, at 17 and 18, after ptrAdapterViewBackground rather than beside
     * ptrDrawableStart and ptrDrawableEnd.
     */
    public static final int[] PullToRefresh = {
            2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
            2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
            2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
            2130772008, 2130772009, 2130772010, 2130772011
    };
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    /**
     * A single entry, so leftHolderWidth is index 0 and the array has no other valid index.
     */
    public static final int[] RayLayout = {
            2130772012
    };
    public static final int RayLayout_leftHolderWidth = 0;
    /**
     * The first entry is the platform attribute android.R.attr.scaleType instead of a literal id,
     * and it is read through RoundedImageView_android_scaleType = 0. The twelve riv_ attributes
     * follow at 1 to 12.
     */
    public static final int[] RoundedImageView = {
            android.R.attr.scaleType, 2130772013, 2130772014, 2130772015, 2130772016,
            2130772017, 2130772018, 2130772019, 2130772020, 2130772021,
            2130772022, 2130772023, 2130772024
    };
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_riv_corner_radius = 1;
    /**
     * The four per-corner radii sit at 2 to 5 in top-left, top-right, bottom-left, bottom-right
     * order, after the shared corner radius at 1.
     */
    public static final int RoundedImageView_riv_corner_radius_top_left = 2;
    public static final int RoundedImageView_riv_corner_radius_top_right = 3;
    public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
    public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
    public static final int RoundedImageView_riv_border_width = 6;
    public static final int RoundedImageView_riv_border_color = 7;
    public static final int RoundedImageView_riv_mutate_background = 8;
    public static final int RoundedImageView_riv_oval = 9;
    /**
     * tile_mode at 10 is followed by its per-axis forms, tile_mode_x at 11 and tile_mode_y at 12.
     */
    public static final int RoundedImageView_riv_tile_mode = 10;
    public static final int RoundedImageView_riv_tile_mode_x = 11;
    public static final int RoundedImageView_riv_tile_mode_y = 12;
    /**
     * Twelve entries, indices 0 to 11 in declaration order.
     */
    public static final int[] SwipeListView = {
            2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
            2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
            2130772035, 2130772036
    };
    public static final int SwipeListView_swipeOpenOnLongPress = 0;
    public static final int SwipeListView_swipeAnimationTime = 1;
    public static final int SwipeListView_swipeOffsetLeft = 2;
    public static final int SwipeListView_swipeOffsetRight = 3;
    public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
    public static final int SwipeListView_swipeFrontView = 5;
    public static final int SwipeListView_swipeBackView = 6;
    public static final int SwipeListView_swipeMode = 7;
    public static final int SwipeListView_swipeActionLeft = 8;
    public static final int SwipeListView_swipeActionRight = 9;
    public static final int SwipeListView_swipeDrawableChecked = 10;
    public static final int SwipeListView_swipeDrawableUnchecked = 11;
    /**
     * Five entries. The array and its constants keep the lowercase wheelview prefix, so
     * wheelview_gravity is 0 and wheelview_dividerColor is 4.
     */
    public static final int[] wheelview = {
            2130772037, 2130772038, 2130772039, 2130772040, 2130772041
    };
    public static final int wheelview_gravity = 0;
    public static final int wheelview_textSize = 1;
    public static final int wheelview_textColorOut = 2;
    public static final int wheelview_textColorCenter = 3;
    public static final int wheelview_dividerColor = 4;
}
