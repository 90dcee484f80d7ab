// Stand-in for the Jiguang one-tap login SDK, which can't be had here: look of the auth page. The page is never
// shown (one-tap is unavailable), so the builder only takes the settings.
package cn.jiguang.verifysdk.api;

import android.view.View;
import java.util.List;

public class JVerifyUIConfig {
    public static class Builder {
        public Builder setStatusBarColorWithNav(boolean b) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setPrivacyTopOffsetY(int y) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean center) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyNameAndUrlBeanList(List<Object> list) { return this; }
        public Builder setPrivacyStatusBarColorWithNav(boolean b) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyNavColor(int color) { return this; }
        public Builder setPrivacyNavTitleTextColor(int color) { return this; }
        public Builder setPrivacyCheckboxSize(int size) { return this; }

        public Builder addBottomView(View view, JVerifyUIClickCallback callback) { return this; }

        /**
         * This build returns an empty config and keeps none of the settings above or the bottom
         * view and its callback, unlike the SDK's builder, whose config carries them to the auth
         * page.
         */
        public JVerifyUIConfig build() { return new JVerifyUIConfig(); }
    }
}
