/*
 * Checks the share paths under Robolectric: Facebook link sharing through the Welvaren facade and
 * through the FN share plug-in, the panel's Facebook status lookup, share and like page, and
 * Instagram and Kakao shares handed to other apps by intent. Each Facebook share starts
 * LocalFacebookActivity for a result; answerShare waits for that start and feeds a post id back
 * through the host activity, which triggers the share's success callback. Server-side effects are
 * read from GameServer's recorded requests and MediaEndpoints, and started intents from the
 * activity's shadow.
 */
package com.welvaren.open.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.facebook.FacebookException;
import com.facebook.LocalFacebookActivity;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.welvaren.kr.R;
import com.welvaren.open.Welvaren;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.ScreenInfo;
import app.helper.LoginTracker;
import stubserver.GameServer;
import stubserver.MediaEndpoints;
import ui.display.FbLikeView;
import testsupport.Harness;
import welvaren.funcs.AutoLoginTest;

/** Facebook link share (facade and FN share plug-in), the like/share panel, Instagram and Kakao shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity activity;
    /**
     * Gets one entry per callback from both listeners, so the final list also shows the order the
     * callbacks fired in.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void launch() {
        activity = Harness.launch();
    }

    /** Answers the share screen of the Facebook stand-in through the host's onActivityResult. */
    private void answerShare(String postId) {
        // The share starts its activity asynchronously, so peek until one is queued before taking
        // it.
        Harness.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocalFacebookActivity.class.getName(), started.getComponent().getClassName());
        // RESULT_OK with a post id extra completes the share; the id shows up in the success
        // callback, e.g. post1 yields "ok post1".
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(LocalFacebookActivity.EXTRA_ID, postId));
    }

    @Test
    public void facebookLinkSharesThroughFacadeAndPlugin() {
        FacebookWrapper.FBShareInfo info = new FacebookWrapper.FBShareInfo();
        info.gameLink = FNConfigKorea.fb_invite_likeLink;
        Welvaren.getInstance().facebookSharing(activity, info, new FacebookWrapper.IFacebookSharingListener() {
            public void onSuccess(String postId) { results.add("ok " + postId); }
            public void onCancel() { results.add("cancel"); }
            public void onFailure(FacebookException e) { results.add("fail " + e.getMessage()); }
        });
        answerShare("post1");
        Harness.await(() -> !results.isEmpty());
        assertEquals("[ok post1]", results.toString());

        // The plug-in is initialised with the activity before its first share call.
        FNShare.getInstance().init(activity);
        FNShareListener listener = new FNShareListener() {
            public void onSucceed(FNShareItem item) { results.add("fn ok " + item.shareType); }
            public void onFail(FNShareItem item, String msg) { results.add("fn fail " + msg); }
            public void onCancel(FNShareItem item) { results.add("fn cancel"); }
        };
        FNShareItem link = new FNShareItem();
        link.shareType = "link";
        link.link = FNConfigKorea.fb_invite_appLink;
        // The link item goes to the facebook_moments channel and is answered like the facade
        // share, adding "fn ok link".
        FNShare.getInstance().share(activity, "facebook_moments", link, listener);
        answerShare("post2");
        FNShareItem image = new FNShareItem();
        image.shareType = "image";
        // This image item has no image path set and is not answered; the expected failure message
        // is "No imagePath!".
        FNShare.getInstance().share(activity, "facebook_moments", image, listener);
        // Three entries are expected: the facade success, the plug-in link success and the image
        // failure.
        Harness.await(() -> results.size() == 3);
        assertEquals("[ok post1, fn ok link, fn fail No imagePath!]", results.toString());
    }

    @Test
    public void panelStatusShareUpdateAndLikePage() {
        Dialog panel = ShadowDialog.getLatestDialog();
        // Terms are marked agreed before pressing login, then the guest option is chosen; " guest"
        // appearing in the panel text marks the login done.
        LoginTracker.setTermsAgreed(activity);
        AutoLoginTest.press(panel, "login");
        AutoLoginTest.shown(R.id.bt_ssjj_login).performClick();
        AutoLoginTest.shown(R.id.tv_guest_login).performClick();
        Harness.await(() -> AutoLoginTest.panel(panel).contains(" guest"));

        FNParam role = new FNParam();
        role.put("kr_param_fb_roleId", "r1");
        role.put("kr_param_fb_serverId", "s1");
        // Only requests after this index are searched, because the server's request list keeps
        // earlier entries.
        int from = GameServer.state().requests.size();
        FNSDK.invoke("kr_api_facebookApiInvites", role, (code, msg, p) -> results.add(code + " " + msg));
        // Waits for an answered getFbStatus request carrying role_id r1, which shows the invite
        // call forwarded the role from its params.
        Harness.await(() -> GameServer.state().requests.subList(from, GameServer.state().requests.size()).stream()
                .anyMatch(r -> r.path.equals("/api/getFbStatus") && r.reply != null && "r1".equals(r.param("role_id"))));
        // (Robolectric's TabHost shadow gives the panel no tab widget: its Share button is driven here)
        FacebookWrapper.FBShareInfo info = new FacebookWrapper.FBShareInfo();
        info.gameLink = FNConfigKorea.fb_invite_likeLink;
        // A null listener is passed, so success is observed on the server side instead of through
        // a callback.
        FacebookWrapper.getInstance().share(activity, info, null, true);
        answerShare("post3");
        // The share is recorded under serverId/roleId, here s1/r1 from the role params above.
        Harness.await(() -> MediaEndpoints.fbShared.containsKey("s1/r1"));

        // no Facebook app for fb://page: the like page opens in the SDK's web dialog, sized for portrait
        new FbLikeView(activity, FNConfigKorea.fb_invite_appLink).show();
        View web = ShadowDialog.getLatestDialog().findViewById(R.id.wv_fb_like_frame);
        // The web view must have loaded the app link exactly as given.
        assertEquals(FNConfigKorea.fb_invite_appLink, shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        // The web view's parent must be 420dp wide after conversion by ScreenInfo.dpToPx.
        assertEquals(ScreenInfo.dpToPx(420), ((View) web.getParent()).getLayoutParams().width);
    }

    @Test
    public void instagramAndKakaoHandTheShareToTheirApps() throws Exception {
        // The Instagram share is wrapped in a chooser; the real ACTION_SEND intent is its
        // EXTRA_INTENT and must carry the file path as its stream.
        Welvaren.getInstance().instagramSharing(activity, "/sdcard/Pictures/a.png");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/sdcard/Pictures/a.png"));

        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        // Kakao Talk is registered as installed before sharing, and the started intent is expected
        // to be addressed to that package.
        shadowOf(activity.getPackageManager()).installPackage(talk);
        KakaoWrapper.kakao_link_info info = new KakaoWrapper.kakao_link_info();
        info.title = "Welvaren";
        info.linkUrl = FNConfigKorea.fb_invite_appLink;
        Welvaren.getInstance().kakaoSharing(activity, info, false);
        Intent kakao = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.kakao.talk", kakao.getPackage());
        // The link data carries the template as a template_json query parameter that must contain
        // the title.
        assertTrue(kakao.getData().toString(), kakao.getData().getQueryParameter("template_json").contains("Welvaren"));
        // With the flag true, the template's link becomes the app scheme built from the
        // kakao_app_key resource: "kakao", then the key, then "://kakaolink".
        Welvaren.getInstance().kakaoSharing(activity, info, true);
        String openApp = shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("template_json");
        assertEquals("kakao" + activity.getString(R.string.kakao_app_key) + "://kakaolink", new JSONObject(openApp).getString("link"));
    }
}
