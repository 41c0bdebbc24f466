/*
 * Immutable description of one game from the game-config reply. It is built from a JSON object by
 * fromJson, where every field defaults to "" and orientation defaults to "3". HFGameManager keys
 * its map by getGameId and calls buildGameLink to get the address opened in HFWebViewActivity.
 */
package com.welvaren.kr.hf;

import com.welvaren.open.LangHelper;

import sdk.api.SdkFacade;

import org.json.JSONObject;

public class HFGameInfo {
    private String gameId;
    private String gameName;
    private String gameLink;
    private String levelRange;
    private String isOpen;
    private String mode;
    private String specLang;
    private String orientation;

    public static HFGameInfo fromJson(JSONObject json) {
        String gameId = SdkFacade.getJsonString(json, "hg_id", "");
        String gameName = SdkFacade.getJsonString(json, "hg_name", "");
        String gameLink = SdkFacade.getJsonString(json, "hg_link", "");
        String levelRange = SdkFacade.getJsonString(json, "level_range", "");
        String isOpen = SdkFacade.getJsonString(json, "is_open", "");
        String mode = SdkFacade.getJsonString(json, "mode", "");
        String specLang = SdkFacade.getJsonString(json, "spec_lang", "");
        // Orientation comes from is_horizontal. HFWebViewActivity maps "1" to landscape, "2" to
        // portrait and the default "3" to sensor.
        String orientation = SdkFacade.getJsonString(json, "is_horizontal", "3");
        return new HFGameInfo(gameId, gameName, gameLink, levelRange, isOpen, mode, specLang, orientation);
    }

    public HFGameInfo(String gameId, String gameName, String gameLink, String levelRange, String isOpen, String mode, String specLang, String orientation) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameLink = gameLink;
        this.levelRange = levelRange;
        this.isOpen = isOpen;
        this.mode = mode;
        this.specLang = specLang;
        this.orientation = orientation;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameLink() {
        return gameLink;
    }

    /**
     * A blank base link gives "". Otherwise the query is appended with the current language
     * symbol. Example: link "L", chapter "2", mode "1" gives "L?chapter=2&mode=1&spec_lang=" plus
     * the symbol. A null chapter or mode is concatenated as the text "null".
     */
    public String buildGameLink(String chapter, String mode) {
        if (SdkFacade.isBlankText(this.gameLink)) {
            return "";
        }
        return this.gameLink + "?chapter=" + chapter + "&mode=" + mode + "&spec_lang=" + LangHelper.getCurLangInternalSymbol();
    }

    public String getOrientation() {
        return orientation;
    }
}
