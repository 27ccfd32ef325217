/*
 * Compile-time values shared by the app: font asset paths, preference keys, URL path fragments
 * appended to server roots, intent extra keys and numeric settings. CommunicationHelper uses the
 * token, header and retry values. GameViewHolder and NotificationInterceptor use the intent keys
 * to pass data to the activities they open.
 */
package fr.minerix.branchezrugby.common;

public class Constants {

    public static final String    DEFAULT_FONT_NAME      = "Aleo";
    public static final String    LIGHT_TYPEFACE         = "fonts/Aleo-Light.otf";
    public static final String    BOLD_TYPEFACE          = "fonts/Aleo-Bold.otf";
    public static final String    LIGHT_ITALIC_TYPEFACE  = "fonts/Aleo-LightItalic.otf";
    public static final String    BOLD_ITALIC_TYPEFACE   = "fonts/Aleo-BoldItalic.otf";

    public static final String    FONT_VARIANT_REGULAR    = "Regular";
    public static final String    FONT_VARIANT_BOLD       = "Bold";

    public static final String    PREF_DISPLAY_TUTORIAL        = "displayTutorial";
    public static final String    PREF_APP_VERSION             = "appVersion";

    public static final float     ICON_BIG_MAX             = 3.01f;
    public static final float     ICON_MEDIUM_MAX          = 30.01f;

    public static final int MAX_SCORE_DIGIT = 3;
    /**
     * Format pattern whose %s is filled with a profile id through String.format.
     */
    public static final String    URI_FACEBOOK_PROFILE_PICTURE  = "http://graph.facebook.com/%s/picture?type=large";

    public static final long UI_DELAY = 2000;
    public static final long WAIT_DELAY = 500;
    public static final String PLATFORM = "android";
    /**
     * Header name under which CommunicationHelper sends "Bearer " followed by the stored token.
     */
    public static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Grant sent by renewClientToken when requesting a token with the application's own id and
     * secret.
     */
    public static final String GRANT_TYPE_CLIENT = "client_credentials";
    public static final String GRANT_TYPE_PASSWORD = "password";

    /**
     * Preference key of the API token: renewClientToken writes it and every request to the
     * prediction server reads it.
     */
    public static final String PREF_API_TOKEN = "apiToken";
    public static final String PREF_1ST_LAUNCH_DATE = "firstLaunchDate";
    public static final String PREF_DISPLAY_TIPS = "tipsDisplayed";
    public static final String PREF_LAUNCH_COUNT = "importContactPopupCount";
    public static final String PREF_CURRENT_USER_ID = "currentUserId";

    public static final int SPLASH_TIME_OUT = 1000;

    /**
     * The token request in renewClientToken passes this counter, so a 401 on that request
     * triggers no further renewal.
     */
    public static final int MAX_RETRY_COUNT = 2;

    public static final String URL_USERS = "users";
    public static final String URL_CURRENT_USER = "current_user";
    /**
     * Appended directly to pronostic_server_root with no separator, so that root string has to end
     * with one.
     */
    public static final String URL_TOKEN = "oauth/token";
    public static final String URL_GAMES = "games/";
    public static final String URL_FORECASTS = "forecasts/";
    public static final String URL_TEAMS = "teams/";
    public static final String URL_ARTICLE = "wp-json/wp/v2/posts/";
    public static final String URL_ARTICLE_TAGS = "wp-json/wp/v2/tags?post=";
    public static final String URL_STATISTICS = "stats/";
    public static final String URL_BETS = "bets";
    /**
     * Query start meant to follow a path such as URL_BETS, for example "bets" + "?game_id=" + 12
     * gives "bets?game_id=12".
     */
    public static final String URL_BETS_PARAM = "?game_id=";
    /**
     * Typed Object rather than String, so these two values can be used only through concatenation
     * or toString and cannot be passed where a String is required.
     */
    public static final Object URL_ARTICLES = "analysis/";
    public static final Object URL_WEATHER = "weather/";

    public static final String PREFERENCES_ID = "fr.minerix.branchezrugby";


    /**
     * Identifier given to the open action that NotificationInterceptor adds to article
     * notifications.
     */
    public static final String ACTION_OPEN_NOTIFICATION = "openNotification";

    public static final String INTENT_ARTICLE_ID = "fr.minerix.branchezrugby.intent_article_id";
    /**
     * Used by NotificationInterceptor both as the extra key on the ArticleListActivity intent and
     * as the key in the action arguments.
     */
    public static final String INTENT_ARTICLE_APID = "fr.minerix.branchezrugby.intent_article_apid";
    /**
     * GameViewHolder puts the game id and the "receiving - visiting" title under these keys when
     * it starts GameActivity.
     */
    public static final String INTENT_GAME_ID = "fr.minerix.branchezrugby.intent_game_id";
    public static final String INTENT_GAME_TITLE = "fr.minerix.branchezrugby.intent_game_title";
    public static final String INTENT_TUTORIAL_PAGE_IMAGE_ID = "com.kappsports.kapp10.intent_tutorial_page_image_id";
    public static final String INTENT_TUTORIAL_PAGE_BACKGROUND_ID = "com.kappsports.kapp10.intent_tutorial_page_background_id";
    public static final String INTENT_TUTORIAL_PAGE_TEXT = "com.kappsports.kapp10.intent_tutorial_page_text";
    public static final String INTENT_STATISTIC_TYPE = "fr.minerix.branchezrugby.intent_statistic_type";

    public static final long TOAST_DISPLAY_TIME = 3000;


    public static final float GRAPH_MAX_POSITION = 16f;
    public static final double CARD_TO_BALL_RATIO = 0.67d;
    public static final float MIN_COLOR_VALUE = 0.6f;
}
