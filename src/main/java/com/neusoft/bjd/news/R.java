package com.neusoft.bjd.news;

public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
        public static final int in_from_left=0x7f040001;
        public static final int in_from_right=0x7f040002;
        public static final int out_to_left=0x7f040005;
        public static final int out_to_right=0x7f040006;
        public static final int slide_in_from_bottom=0x7f04000d;
        public static final int slide_in_from_top=0x7f04000e;
        public static final int slide_out_to_bottom=0x7f04000f;
        public static final int slide_out_to_top=0x7f040010;
    }
    public static final class attr {
        public static final int dividerWidth=0x7f010070;
        public static final int ptrAdapterViewBackground=0x7f010081;
        public static final int ptrAnimationStyle=0x7f01007d;
        public static final int ptrDrawable=0x7f010077;
        public static final int ptrDrawableBottom=0x7f010083;
        public static final int ptrDrawableEnd=0x7f010079;
        public static final int ptrDrawableStart=0x7f010078;
        public static final int ptrDrawableTop=0x7f010082;
        public static final int ptrHeaderBackground=0x7f010072;
        public static final int ptrHeaderSubTextColor=0x7f010074;
        public static final int ptrHeaderTextAppearance=0x7f01007b;
        public static final int ptrHeaderTextColor=0x7f010073;
        public static final int ptrListViewExtrasEnabled=0x7f01007f;
        public static final int ptrMode=0x7f010075;
        public static final int ptrOverScroll=0x7f01007a;
        public static final int ptrRefreshableViewBackground=0x7f010071;
        public static final int ptrRotateDrawableWhilePulling=0x7f010080;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01007e;
        public static final int ptrShowIndicator=0x7f010076;
        public static final int ptrSubHeaderTextAppearance=0x7f01007c;
    }
    public static final class color {
        public static final int alert=0x7f080013;
        public static final int confirm=0x7f080014;
        public static final int info=0x7f080015;
    }
    public static final class dimen {
        public static final int header_footer_internal_padding=0x7f090017;
        public static final int header_footer_left_right_padding=0x7f090015;
        public static final int header_footer_top_bottom_padding=0x7f090016;
        public static final int indicator_corner_radius=0x7f090013;
        public static final int indicator_internal_padding=0x7f090014;
        public static final int indicator_right_padding=0x7f090012;
    }
    public static final class drawable {
        public static final int color_progressbar=0x7f020089;
        public static final int default_indicator_arrow=0x7f0200b1;
        public static final int default_indicator_rotate=0x7f0200b2;
        public static final int default_paper=0x7f0200b3;
        public static final int default_pic_mid=0x7f0200b4;
        public static final int ic_launcher=0x7f0200c1;
        public static final int image_progress=0x7f0200d0;
        public static final int indicator_bg_bottom=0x7f0200d1;
        public static final int indicator_bg_top=0x7f0200d2;
        public static final int d0=0x7f02008f;
        public static final int d1=0x7f020090;
        public static final int d2=0x7f02009b;
        public static final int d3=0x7f0200a6;
        public static final int d4=0x7f0200a9;
        public static final int d5=0x7f0200aa;
        public static final int d6=0x7f0200ac;
        public static final int d7=0x7f0200ad;
        public static final int d8=0x7f0200ae;
        public static final int d9=0x7f0200af;
        public static final int d10=0x7f020091;
        public static final int d11=0x7f020092;
        public static final int d12=0x7f020093;
        public static final int d13=0x7f020094;
        public static final int d14=0x7f020095;
        public static final int d15=0x7f020096;
        public static final int d16=0x7f020097;
        public static final int d17=0x7f020098;
        public static final int d18=0x7f020099;
        public static final int d19=0x7f02009a;
        public static final int d20=0x7f02009c;
        public static final int d21=0x7f02009d;
        public static final int d22=0x7f02009e;
        public static final int d23=0x7f02009f;
        public static final int d24=0x7f0200a0;
        public static final int d25=0x7f0200a1;
        public static final int d26=0x7f0200a2;
        public static final int d27=0x7f0200a3;
        public static final int d28=0x7f0200a4;
        public static final int d29=0x7f0200a5;
        public static final int d30=0x7f0200a7;
        public static final int d31=0x7f0200a8;
        public static final int d53=0x7f0200ab;
        public static final int n0=0x7f0200e7;
        public static final int n1=0x7f0200e8;
        public static final int n2=0x7f0200f3;
        public static final int n3=0x7f0200fe;
        public static final int n4=0x7f020101;
        public static final int n5=0x7f020102;
        public static final int n6=0x7f020104;
        public static final int n7=0x7f020105;
        public static final int n8=0x7f020106;
        public static final int n9=0x7f020107;
        public static final int n10=0x7f0200e9;
        public static final int n11=0x7f0200ea;
        public static final int n12=0x7f0200eb;
        public static final int n13=0x7f0200ec;
        public static final int n14=0x7f0200ed;
        public static final int n15=0x7f0200ee;
        public static final int n16=0x7f0200ef;
        public static final int n17=0x7f0200f0;
        public static final int n18=0x7f0200f1;
        public static final int n19=0x7f0200f2;
        public static final int n20=0x7f0200f4;
        public static final int n21=0x7f0200f5;
        public static final int n22=0x7f0200f6;
        public static final int n23=0x7f0200f7;
        public static final int n24=0x7f0200f8;
        public static final int n25=0x7f0200f9;
        public static final int n26=0x7f0200fa;
        public static final int n27=0x7f0200fb;
        public static final int n28=0x7f0200fc;
        public static final int n29=0x7f0200fd;
        public static final int n30=0x7f0200ff;
        public static final int n31=0x7f020100;
        public static final int n53=0x7f020103;
    }
    public static final class id {
        public static final int both=0x7f0b0018;
        public static final int disabled=0x7f0b0019;
        public static final int fl_inner=0x7f0b00e5;
        public static final int flip=0x7f0b001f;
        public static final int gridview=0x7f0b0007;
        public static final int manualOnly=0x7f0b001a;
        public static final int notification_large_icon=0x7f0b00d0;
        public static final int notification_small_icon=0x7f0b00d3;
        public static final int notification_text=0x7f0b00d2;
        public static final int notification_title=0x7f0b00d1;
        public static final int pagination_footer_content=0x7f0b00d6;
        public static final int pagination_footer_hint_textview=0x7f0b00d7;
        public static final int pagination_footer_progressbar=0x7f0b00d8;
        public static final int pagination_header_arrow=0x7f0b00dd;
        public static final int pagination_header_content=0x7f0b00d9;
        public static final int pagination_header_hint_textview=0x7f0b00db;
        public static final int pagination_header_progressbar=0x7f0b00de;
        public static final int pagination_header_text=0x7f0b00da;
        public static final int pagination_header_time=0x7f0b00dc;
        public static final int pullDownFromTop=0x7f0b001b;
        public static final int pullFromEnd=0x7f0b001c;
        public static final int pullFromStart=0x7f0b001d;
        public static final int pullUpFromBottom=0x7f0b001e;
        public static final int pull_to_refresh_image=0x7f0b00e1;
        public static final int pull_to_refresh_progress=0x7f0b00e2;
        public static final int pull_to_refresh_sub_text=0x7f0b00e4;
        public static final int pull_to_refresh_text=0x7f0b00e3;
        public static final int rotate=0x7f0b0020;
        public static final int scrollview=0x7f0b0009;
        public static final int splash=0x7f0b0043;
        public static final int splash_ad=0x7f0b0045;
        public static final int splash_back=0x7f0b0044;
        public static final int splash_logo=0x7f0b0046;
        public static final int webview=0x7f0b0008;
    }
    public static final class layout {
        public static final int app_msg=0x7f030015;
        public static final int base_splash=0x7f030016;
        public static final int notification_view=0x7f030033;
        public static final int pagination_listview_footer=0x7f030035;
        public static final int pagination_listview_header=0x7f030036;
        public static final int pull_to_refresh_header=0x7f030038;
        public static final int pull_to_refresh_header_horizontal=0x7f030039;
        public static final int pull_to_refresh_header_vertical=0x7f03003a;
    }
    public static final class string {
        public static final int app_name=0x7f0c006e;
        public static final int header_time=0x7f0c006f;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0c0070;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0c0072;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0c0071;
        public static final int pull_to_refresh_pull_label=0x7f0c002e;
        public static final int pull_to_refresh_refreshing_label=0x7f0c0030;
        public static final int pull_to_refresh_release_label=0x7f0c002f;
        
        public static final int common_msg_network_fail=0x7f0c0073;
        public static final int common_msg_network_success=0x7f0c0075;
        public static final int exit_app=0x7f0c0074;
        public static final int common_msg_comment_success=0x7f0c0076;
        public static final int common_msg_help_success=0x7f0c0077;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d006c;
        public static final int AppTheme=0x7f0d006d;
    }
    public static final class styleable {
        public static final int[] HorizontalListView={
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010070
        };
        public static final int HorizontalListView_android_divider=1;
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        public static final int HorizontalListView_dividerWidth=3;
        public static final int[] PullToRefresh={
            0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 
            0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 
            0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 
            0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080, 
            0x7f010081, 0x7f010082, 0x7f010083
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
    }
}
