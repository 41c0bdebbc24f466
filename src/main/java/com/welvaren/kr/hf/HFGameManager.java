/*
 * Loads and launches the games. fetchGameInfo requests the game config with the user's tokens,
 * hands the raw content string to the caller, then rebuilds the static gameInfoMap keyed by game
 * id. openGame looks up a game in that map, builds its link, stores a listener in gameCallback and
 * starts HFWebViewActivity. fetchGameInfo must therefore succeed before openGame, or the open
 * fails as "does not exist". The web side reaches the stored listener through getGameCallback, and
 * openGame turns each event into a numbered SsjjHaiWaiListener callback.
 */
package com.welvaren.kr.hf;

import android.app.Activity;
import android.content.Context;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.kr.hf.webview.HFGameFunc;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

import app.core.SdkConfig;
import sdk.api.SdkFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HFGameManager {
    /**
     * Raw map from game id to HFGameInfo. It is replaced whole on each successful fetch whose
     * content parses as an array.
     */
    private static final Map gameInfoMap = new HashMap();
    /**
     * Set on every open attempt with a non-blank id, even when the id is not found; added to
     * log-data and exit reports.
     */
    private static String currentGameId;
    /**
     * Listener of the last successful open, read through getGameCallback; null until a game opens.
     */
    private static HFGameFunc.HFGameListener gameCallback;

    public static void fetchGameInfo(Context context, final SsjjHaiWaiListener callback) {
        final String url = WelvarenNetConfig.getInstance().getApiUrl() + "/sdk/hg_game_conf";
        WelvarenParameters params = new WelvarenParameters();
        // The same access token is sent under both names, or "" when it is null.
        params.add("access_token", Welvaren.getAccessToken().getToken() == null ? "" : Welvaren.getAccessToken().getToken());
        params.add("oauth_token", Welvaren.getAccessToken().getToken() == null ? "" : Welvaren.getAccessToken().getToken());
        params.add("autoStr", SdkConfig.getInstance().getLocalToken());
        params.add("uid", Welvaren.getInstance().getSuid() != null ? Welvaren.getInstance().getSuid() : "");
        SdkConfig.getInstance().addCommonParams(context, params);

        HttpClient.getInstance().request(context, url, params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(response);
                    // A missing code defaults to "-1", so a reply without one is treated as a
                    // failure.
                    String code = SdkFacade.getJsonString(responseJson, "code", "-1");
                    if (!"0".equals(code)) {
                        SdkFacade.logMessage("HFGameCenter", "get hf game info request failed, code: " + code + ", content: "
                                + SdkFacade.getJsonString(responseJson, "content", ""));
                        if (callback != null) {
                            callback.onCallback(-1, "get hf game info failed, code = " + code, null);
                        }
                        return;
                    }
                    SdkFacade.logTag("HFGameCenter", "get hf game info request successful");
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onCallback(-1, "get hf game info failed: " + e.getMessage(), null);
                    }
                    return;
                }
                try {
                    // content is read as text first so the caller gets it unchanged under
                    // "hFGameInfo".
                    String content = SdkFacade.getJsonString(responseJson, "content", "");
                    if (SdkFacade.isBlankText(content)) {
                        if (callback != null) {
                            callback.onCallback(-1, "get hf game info failed: content is null", null);
                        }
                        return;
                    }

                    // The success callback runs before the map is rebuilt below. A listener that
                    // calls openGame from inside it still sees the previous map.
                    if (callback != null) {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.add("hFGameInfo", content);
                        callback.onCallback(0, "get hf game info successful", params);
                    }

                    // Only an array content refreshes the map; a null result leaves the old
                    // entries in place.
                    JSONArray jsonArray = SdkFacade.getJsonArray(responseJson, "content");
                    if (jsonArray != null) {
                        gameInfoMap.clear();
                        SdkFacade.logTag("HFGameCenter", "clear hfGameMap");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HFGameInfo gameInfo = HFGameInfo.fromJson(jsonArray.getJSONObject(i));
                            // Entries with a blank id are skipped, and a repeated id keeps the
                            // later entry.
                            if (!SdkFacade.isBlankText(gameInfo.getGameId())) {
                                gameInfoMap.put(gameInfo.getGameId(), gameInfo);
                                SdkFacade.logTag("HFGameCenter", "add game id: " + gameInfo.getGameId() + ", game link: " + gameInfo.getGameLink());
                            }
                        }
                    }
                } catch (Exception e2) {
                    if (callback != null) {
                        callback.onCallback(-1, "get hf game info failed: " + e2.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (callback != null) {
                    callback.onCallback(-1, "get hf game info failed: " + error.getMessage(), null);
                }
            }
        });
    }

    /**
     * Returns "" for a blank or unknown id, or when the stored base link is blank.
     */
    private static String getGameLink(String gameId, String chapter, String mode) {
        if (!SdkFacade.isBlankText(gameId) && gameInfoMap.get(gameId) != null) {
            return ((HFGameInfo) gameInfoMap.get(gameId)).buildGameLink(chapter, mode);
        } else {
            return "";
        }
    }

    /**
     * context must be an Activity, because it is cast before the web view is started.
     */
    private static void openGameInternal(Context context, SsjjHaiWaiParams params, HFGameFunc.HFGameListener callback) {
        String hfgameId = params.get("hFGameId");
        String hfgameChapter = params.get("hFGameChapter");
        String hfgameMode = params.get("hFGameMode");

        if (SdkFacade.isBlankText(hfgameId)) {
            if (callback != null) {
                callback.onGameInfo("hf gameId cannot be empty");
            }
            return;
        }
        currentGameId = hfgameId;
        String gameLink = getGameLink(hfgameId, hfgameChapter, hfgameMode);
        if (!SdkFacade.isBlankText(gameLink)) {
            // The listener is stored only when a link exists, so a failed open leaves the previous
            // gameCallback in place.
            gameCallback = callback;
            HFWebViewActivity.openHFWebViewActivity((Activity) context, gameLink, ((HFGameInfo) gameInfoMap.get(currentGameId)).getOrientation());
        } else if (callback != null) {
            callback.onGameInfo("hf game id does not exist");
        }
    }

    /**
     * Maps game events to callback codes. 1 means open failed, 101/102/103 mean resource load
     * start, finish and error, 104 means log data and 105 means enter. 106/107/108 mean stop,
     * restart and error, and 109 means exit. Every code except 103, 104, 105 and 109 sends empty
     * params.
     */
    public static void openGame(Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener callback) {
        openGameInternal(context, params, new HFGameFunc.HFGameListener() {
            @Override
            public void onGameInfo(String data) {
                if (callback != null) {
                    callback.onCallback(1, "open failed", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onResLoadStart(String data) {
                if (callback != null) {
                    callback.onCallback(101, "hfgame load res start", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onResLoadError(String code, String msg) {
                if (callback != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("hFGameErrorCode", code);
                    params.add("hFGameErrorMsg", msg);
                    callback.onCallback(103, "hfgame loads res error", params);
                }
            }

            @Override
            public void onResLoadFinish(String data) {
                if (callback != null) {
                    callback.onCallback(102, "hfgame load res finish", new SsjjHaiWaiParams());
                }

            }

            @Override
            public void onGameEnter(String data) {
                if (callback != null) {
                    SsjjHaiWaiParams myParams = new SsjjHaiWaiParams();
                    myParams.add("hfGameRoleId", data);
                    callback.onCallback(105, "enter game", myParams);
                }
            }

            @Override
            public void onGameLogData(String data) {
                if (callback != null) {
                    SsjjHaiWaiParams myParams = new SsjjHaiWaiParams();
                    myParams.add("data", data);
                    myParams.add("hFGameId", currentGameId);
                    callback.onCallback(104, "log data", myParams);
                }
            }

            @Override
            public void onGameStop(String data) {
                if (callback != null) {
                    callback.onCallback(106, "stop game", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameRestart(String data) {
                if (callback != null) {
                    callback.onCallback(107, "restart game", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameError(String data) {
                if (callback != null) {
                    callback.onCallback(108, "game error", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameExit(String data) {
                // Exit data is parsed as JSON and gets hFGameId added. Example: {"score":5} with
                // current id "g1" becomes {"score":5,"hFGameId":"g1"}. Null or non-JSON data falls
                // through to a 109 report with empty params.
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        object.put("hFGameId", currentGameId);
                        SsjjHaiWaiParams myParams = new SsjjHaiWaiParams();
                        myParams.add("hFGameExitInfo", object.toString());
                        if (callback != null) {
                            callback.onCallback(109, "onHFGameExit", myParams);
                        }
                        return;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onCallback(109, "onHFGameExit", new SsjjHaiWaiParams());
                }
            }
        });
    }

    /**
     * Returns the listener stored by the most recent successful open, or null if none.
     */
    public static HFGameFunc.HFGameListener getGameCallback() {
        return gameCallback;
    }
}
