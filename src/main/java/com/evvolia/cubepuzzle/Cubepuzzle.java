/*
 * Connects a Unity game to Android services: payment, ads, Google Play Games sign-in,
 * leaderboards, achievements, cloud saves and two-player real-time matches. Unity sends
 * "kind|value|flag" strings to GetCSMessage, which posts them to InnerHandler. The handler runs
 * each command on the main thread through the static mAct, and results go back to Unity through
 * UnitySendMessage. A match runs as a state machine: startQuickGame creates a room, and room
 * callbacks and the message listener set the shared mThreadType and confirm flags. A workThread
 * polls those every 100 ms to run the connect check, the first-player handshake, stage agreement,
 * pinging and timeouts. Sign-in builds the Games clients in onConnected, which must happen before
 * leaderboards, achievements, snapshots or rooms work.
 */
package com.evvolia.cubepuzzle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.evvolia.moregames.callShop;
import com.evvolia.plugins.FacebookPage;
import com.evvolia.plugins.Share;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.Admob;
import com.evvolia.util.CrossManager;
import com.evvolia.util.IabBroadcastReceiver;
import com.evvolia.util.IabHelper;
import com.evvolia.util.IabResult;
import com.evvolia.util.Inventory;
import com.evvolia.util.MoreManager;
import com.evvolia.util.Purchase;
import com.evvolia.util.SnapshotCoordinator;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * One activity that all static code reaches through mAct, which onCreate sets. The handler,
 * doReward, chargeResult, the worker thread and the billing listeners all read or write its
 * fields, so state is shared across the main thread, the worker and the reward thread.
 */
public class Cubepuzzle extends UnityPlayerActivity implements IabBroadcastReceiver.IabBroadcastListener {


    public CrossManager crossManager;
    public MoreManager moreManager;

    public String TAG = "cocos2d-x debug info";

    public static final boolean DEBUG_ON = true;

    /**
     * Network country ISO code from the TelephonyManager, replaced by "zz" when empty. onCreate
     * sends it to Unity, and broadcastFirstAfter copies it into the handshake packet for the
     * opponent.
     */
    public String strCountry = "";
    /**
     * Default locale language code. It chooses the language index sent to Unity in onCreate and
     * chooses between the two help pages in MSG_HELP_LINK.
     */
    public String strLanguage = "";

    // Request code used for the achievements and leaderboards screens.
    private static final int RC_UNUSED = 5001;

    /**
     * Language indices sent to Unity after the '|' in NativeNationAndLanguage. A language not
     * matched in onCreate falls back to NATIONKIND_ENG, so Unity always receives a value from 0 to
     * 15.
     */
    public final int NATIONKIND_ENG = 0;
    public final int NATIONKIND_KR = 1;
    public final int NATIONKIND_JP = 2;
    public final int NATIONKIND_ZH_TW = 3;
    public final int NATIONKIND_ES = 4;
    public final int NATIONKIND_RU = 5;
    public final int NATIONKIND_PT = 6;
    public final int NATIONKIND_DE = 7;
    public final int NATIONKIND_FR = 8;
    public final int NATIONKIND_ZH_CN = 9;
    public final int NATIONKIND_IT = 10;
    public final int NATIONKIND_TH = 11;
    public final int NATIONKIND_IN = 12;
    public final int NATIONKIND_VI = 13;
    public final int NATIONKIND_HI = 14;
    public final int NATIONKIND_TR = 15;
    public String strOppCountry = "";

    // 인앱 상품 종류
    public final String FREE_GAME = "0";
    public final String CHARGE_GAME = "1";

    // Game id used by the billing helper and the reward server
    private String GAMEID = "YOUR_GAME_ID";
    /**
     * Assigned at the start of onCreate. Every static path (the handler cases, doReward, the
     * listeners) dereferences it, so these must not run before the activity is created.
     */
    public static Cubepuzzle mAct;

    //-- AdMob
    private static final String ADX_AD_UNIT_ID = "ca-mb-app-pub-0000000000000000/0000000001";

    /**
     * Each ad slot uses a pair of unit ids, an ADX one and a MY one, and onCreate passes each pair
     * together to the matching Admob create call.
     */
    private static final String ADX_MIDAD_UNIT_ID = "ca-mb-app-pub-0000000000000000/0000000002";
    private static final String ADX_INTERAD_UNIT_ID = "ca-mb-app-pub-0000000000000000/0000000003";
    private static final String ADX_REWARDAD_UNIT_ID = "ca-mb-app-pub-0000000000000000/0000000004";

    private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";

    private static final String MY_MIDAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000006";
    private static final String MY_INTERAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000007";
    private static final String MY_REWARDAD_UNIT_ID = "ca-app-pub-0000000000000000/0000000008";

    Admob myAdmob = null;

    /**
     * Set just before a full-screen ad is shown. The next onResume clears it and skips the
     * onResumeCheck call, so returning from the ad does not look like an app resume to Unity.
     */
    public boolean isFullAD = false;

    /**
     * Time in ms of the last accepted quick-match request. It is set in onCreate too, so a match
     * requested in the first 2000 ms after launch is also dropped by startQuickGame.
     */
    long mStartTime = 0;

    // 인앱 상품리스트
    public static IabHelper mHelper = null;

    /**
     * Product ids. The array index is the arg1 of MSG_PURCHASE and the value chargeResult reports
     * to Unity, and the price list to Unity follows this order, so reordering it changes what
     * Unity buys and credits.
     */
    public static String ITEM_CODE[] = {"cmk_gold_3000", "cmk_gold_5000","cmk_gold_10000","cmk_gold_30000","cmk_gold_50000","cmk_gold_100000"};

    // Multiplayer messages
    public static final int MSG_ITEM = 500;         // 아이템 사용

    /**
     * These codes are the first field of the strings Unity passes to GetCSMessage and become
     * Message.what. A code with no case in InnerHandler falls to default and does nothing.
     */
    public static final int MSG_MATCHING = 501;         // 매칭 성공
    public static final int MSG_MULTISTART = 502;         // 게임시작
    public static final int MSG_MULTICANCEL = 503;         // 매칭 취소
    public static final int MSG_UPGRADE = 504;

    public static final int MSG_MOVECUBE = 505;         // 큐브 이동 전송
    public static final int MSG_EXIT = 506;         // 퇴장
    public static final int MSG_SUCCESS = 507;         // 성공


    public static final int MSG_RETRY = 508;         // 재생 요청
    public static final int MSG_REWARDAD_SHOW = 509;

    public static final int MSG_MOREGAME = 103;             // Opens the store page of the product id in mstrPid

    public static final int MSG_FACEBOOK_LINK = 101;        // 페북
    public static final int MSG_YOUTUBE_LINK = 102;           // 유투브

    public static final int MSG_GOOGLELOGIN = 104;           // 구글 로그인
    public static final int MSG_NATIONINFO = 105;            // 국가,언어정보
    public static final int MSG_REVIEW = 106;               // 리뷰를 남기기

    public static final int MSG_ACHIEVEMENT_VIEW = 107;     // 구글 업적 보기
    public static final int MSG_LEADERBOARD_VIEW = 108;     // 구글 리더보드 보기
    public static final int MSG_MULTIGAME = 109;            // 멀티게임 시작
    public static final int MSG_PING = 110;                 // 핑 메시지
    public static final int MSG_HELP_LINK = 111;           // 도움말

    public static final int MSG_SHARE_LINK = 112;         //공유하기
    public static final int MSG_SAVEDGAME_SAVE = 113;     // 게임 세이브
    public static final int MSG_SAVEDGAME_LOAD = 114;     // 게임 로드


    public static final int MSG_GMOBIRIXLINK = 115;        // 다른게임 정보
    public static final int MSG_REWARD = 116;              //광고 리워드
    public static final int MSG_GETUUID = 117;            // UUID 가져오기
    public static final int MSG_GETMYPATH = 118;            // 내 아이콘 경로 가져오기
    public static final int MSG_GETOPPPATH = 119;           // 적 아이콘 경로 가져오기


    // 광고관련 메세지

    public static final int MSG_SHOWBANDAD = 120;           // 밴드 광고 보여주기
    public static final int MSG_HIDEBANDAD = 121;           // 밴드 광고 숨기기
    public static final int MSG_SHOWMIDAD = 122;           // 중간 광고 보여주기
    public static final int MSG_HIDEMIDAD = 123;           // 중간 광고 숨기기
    public static final int MSG_SHOWFULLAD = 124;           // 전면 광고 보여주기

    public static final int MSG_PURCHASE = 125;

    public static final int MSG_MULTIAIMODE = 126;       //AI멀티모드 시작
    public static final int MSG_MULTIAISTART = 127;       //AI멀티모드 매치 성공

    /**
     * Assigned in onConnected and set to null in onDisconnected. Handler cases call them without
     * null checks, and the handler's catch silently discards the resulting exception while signed
     * out.
     */
    public AchievementsClient mAchievementsClient;
    public LeaderboardsClient mLeaderboardsClient;
    public EventsClient mEventsClient;
    public PlayersClient mPlayersClient;
    /**
     * Built by startQuickGame. leaveRoom hands the same config back to leave, so it must describe
     * the room named by mRoomId.
     */
    RoomConfig mRoomConfig;

    // achievements
    public static final int achievement_Clear_1_stage          = 0;
    public static final int achievement_First_Multiplayer_Win  = 1;
    public static final int achievement_Get_50_stars           = 2;
    public static final int achievement_Get_100_stars          = 3;
    public static final int achievement_Get_500_stars          = 4;
    public static final int achievement_Win_multiplayer_50_times = 5;
    public static final int achievement_Win_multiplayer_100_times= 6;
    public static final int achievement_Use_hint_items          = 7;
    public static final int achievement_2x2x2_Clear            = 8;
    public static final int achievement_3x3x3_Clear            = 9;
    public static final int achievement_4x4x4_Clear            = 10;
    public static final int achievement_5x5x5_Clear            = 11;
    public static final int achievement_6x6x6_Clear            = 12;
    public static final int achievement_7x7x7_Clear            = 13;
    public static final int achievement_8x8x8_Clear            = 14;

    // --- 실시간 멀티관련

    // The participants in the currently active game
    ArrayList<Participant> mParticipants = null;
    // My participant ID in the currently active game
    String mMyId = null;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;
    // Are we playing in multiplayer mode?
    public boolean nowIsMultiPlay;

    // My player ID
    String mMyPlayerId = null;

    /**
     * Single shared progress dialog. showWaitDialog creates it only while the field is null, and
     * dismisWaitDialog dismisses it and sets it back to null on the UI thread, which lets the next
     * show create a new one.
     */
    static ProgressDialog waitDialog;

    // request codes we use when invoking an external activity
    final static int RC_REQUEST = 10003;
    static final int REQ_ACHIEVEMENT = 10001;
    static final int REQ_LEADERBOARD = 10002;
    static final int REQ_WAITING_ROOM = 1000;


    //---- 핸들러
    public static final int MSG_ACHIEVEMENT_RECORD = 300;        // 업적 기록
    /**
     * Leaderboard commands. The handler submits msg.arg1 as the score to the board whose id comes
     * from the matching string resource. For example, "302|1500|0" posts 1500 to the star board.
     */
    public static final int MSG_LEADERBOARD_STAGE_RANK = 301;   //스테이지 별 랭킹
    public static final int MSG_LEADERBOARD_STAR_RANK = 302;   //별 랭킹
    public static final int MSG_LEADERBOARD_MULTI_RANK = 303;   //멀티플레이 승리 횟수 랭킹
    public static final int MSG_LEADERBOARD_GOLD_RANK = 304;   //골드 획득 랭킹


    public static final int MSG_LEADERBOARD_2x2x2_RANK = 305;   //2x2 레벨 클리어 랭킹
    public static final int MSG_LEADERBOARD_3x3x3_RANK = 306;   //3x3 레벨 클리어 랭킹
    public static final int MSG_LEADERBOARD_4x4x4_RANK = 307;   //4x4 레벨 클리어 랭킹
    public static final int MSG_LEADERBOARD_5x5x5_RANK = 308;   //5x5 레벨 클리어 랭킹
    public static final int MSG_LEADERBOARD_6x6x6_RANK = 309;   //6x6 레벨 클리어 랭킹
    public static final int MSG_LEADERBOARD_7x7x7_RANK = 310;   //7x7 레벨 클리어 랭킹
    public static final int MSG_LEADERBOARD_8x8x8_RANK = 311;   //8x8 레벨 클리어 랭킹


    public static int RoomConnectTime = 0;

    /**
     * Payload of an MSG_REWARD command (third field 99), sent as the idx parameter by doReward.
     */
    public static String mStrUUID = null;
    /**
     * MSG_GETMYPATH and MSG_GETOPPPATH both store their payload here, so the later of the two
     * commands wins.
     */
    public static String mSavePath = null;

    public static String mMyIconFullPath = null;
    public static String mOppIconFullPath = null;

    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;

    /**
     * Upper bound on the nested conflict resolutions in processSnapshotOpenResult before its task
     * fails.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    /**
     * Loop flag for workThread: false while a worker runs. leaveRoom, the timeouts and the
     * fallback branch set it true, and the loop sees it at its next 100 ms check, so at most one
     * extra tick runs.
     */
    public static boolean mbThreadEnd = true;
    // 쓰레드 작업 타입 초기 상태 아무것도 하지 않는 상태
    public final int THREAD_NONE = 0;
    // Tells Unity the multiplayer game starts, then switches to THREAD_GAME_ING
    public final int THREAD_GAME_START = 1;
    // 게임이 시작된 후에 해야되는일들 ping보내기, 게임 종료메세지 받기
    public final int THREAD_GAME_ING = 2;
    // Waiting for an opponent after the room was created
    public final int THREAD_CH_CHANGE = 3;
    // 누가 유저인지 판단을 위해 처음에 실행 되는 쓰레드
    public final int THREAD_FIRST = 4;
    // 데이터를 전부 받고 나서 게임시작 전에 하는 쓰레드
    public final int THREAD_START_READY = 5;
    // Exchanges connection checks after the room is connected
    public final int THREAD_CONNECT_CHECK = 6;

    /**
     * Current phase of the match state machine. The worker and the room callbacks both write it.
     * The worker exits on THREAD_NONE or any other value it does not handle, after resetting it to
     * THREAD_NONE.
     */
    public int mThreadType = THREAD_NONE;

    // 핑 관련 변수들
    public int mPingTimer = 0;
    /**
     * Handshake flags. mbSendConfirm means our packet for the current phase went out, and
     * mbRecvConfirm means the peer's packet arrived (set by the message listener). The
     * THREAD_FIRST and THREAD_START_READY phases wait for both and then clear them.
     */
    boolean mbSendConfirm = false;
    boolean mbRecvConfirm = false;
    /**
     * Set by a received P_UPGRADE and not cleared by the THREAD_FIRST reset. This keeps the peer's
     * stage packet counted if it arrives before this side has left THREAD_FIRST.
     */
    boolean mbRecvUpgrade = false;

    // 리얼 타임 메세지 관련 처리
    final int MESSAGE_LEN = 13;

    /**
     * Our P_CONFIRM packet: byte 0 is the tag, bytes 1 to 4 are random, and bytes 5 to 8 hold the
     * country code. mRecvFirstMsg keeps the peer's copy for checkFirstAfter and checkEnemyNation.
     */
    public byte[] mSendFirstMsg = new byte[MESSAGE_LEN];
    public byte[] mRecvFirstMsg = new byte[MESSAGE_LEN];

    // 데이터종류
    final public byte P_CONFIRM = (byte) 'C';           // 컨펌이다 라는 이야기
    final public byte P_START = (byte) 'S';             // 스타트 입니다 라는 이야기
    final public byte P_PING = (byte) 'P';             // 핑커맨드 작동
    final public byte P_NATION = (byte) 'N';             // 플레이어 국적
    final public byte P_CONNECTCHECK = (byte) 'K';             // 커넥션 체크
    final public byte P_CONNECTSUCC = (byte) 'U';             // 커넥션 체크 핑퐁
    final public byte P_UPGRADE = (byte) 'G';             // 스테이지 종류 전달
    final public byte P_GOALIN = (byte) 'I';             // 상대 큐브 이동
    final public byte P_EXIT = (byte) 'E';             // 나가~
    final public byte P_RETRY = (byte) 'R';             // 재시작
    final public byte P_ITEM = (byte) 'T';               // 아이템 사용

    final public byte P_SUCCESS = (byte) 'A';             // 성공


    final public byte FIRST_S = (byte) 0;
    final public byte AFTER_R = (byte) 6;
    // 커넥션 체크 함수
    public boolean RecvCheck = false;
    /**
     * RecvCheck is set by the peer's P_CONNECTCHECK, and RecvCheckTwo by its P_CONNECTSUCC.
     * MatchingCheckDelay counts connect-check rounds, and the 11th round abandons the match.
     */
    public boolean RecvCheckTwo = false;
    public int MatchingCheckDelay = 0;

    // 접속상태
    public boolean isConnected = false;
    private boolean isGooSaving = false;
    /**
     * Text stored in the cloud save. saveGameData sets it before writeSnapshot writes it, and both
     * load paths overwrite it with the snapshot's contents.
     */
    public String m_saveString ;

    // Store product id opened by MSG_MOREGAME
    public String mstrPid = null;
    /**
     * Only index 0 is used. It holds a handler code to replay once a user-started sign-in
     * succeeds, and every sign-in outcome resets it to 0. The stored codes (107, 108, 109, 127)
     * all fit in a signed byte.
     */
    public byte[] mSignInNextAction = new byte[4];


    /**
     * Dispatches Unity commands on the thread that built it. mHandler is created during activity
     * construction, so that is the main thread. The weak reference only decides whether a message
     * is handled at all; each case then works through the static mAct.
     */
    static class InnerHandler extends Handler {
        private final WeakReference<Cubepuzzle> _activity;
        InnerHandler(Cubepuzzle activity) {
            _activity = new WeakReference<Cubepuzzle>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Cubepuzzle activity = _activity.get();

            if (activity != null ) {
                super.handleMessage(msg);

                // Every case runs inside this try, so a failure in any case, such as a null Games
                // client before sign-in, is swallowed by the empty catch at the end and the
                // command is dropped.
                try {
                    switch (msg.what) {
                        case MSG_FACEBOOK_LINK: {
                            mAct.startActivity(FacebookPage.openFacebookPage(true));
                        }
                        break;
                        case MSG_YOUTUBE_LINK: {
                            YoutubePage.openYoutubePage(mAct);
                        }
                        break;
                        case MSG_REVIEW: {
                            mAct.startActivity(callShop.shopProductGoogle("com.evvolia.cubepuzzle"));
                        }
                        break;
                        case MSG_LEADERBOARD_STAGE_RANK:
                        {
                            // arg1 is the score. Leaderboard submits need a signed-in client;
                            // without one the exception ends in the outer catch and nothing is
                            // sent.
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_STAGE_RANGKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_STAR_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_STAR_RANGKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_MULTI_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_MULTIPLAYER_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_GOLD_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_GOLD_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_2x2x2_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_2x2x2_CLEAR_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_3x3x3_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_3x3x3_CLEAR_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_4x4x4_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_4x4x4_CLEAR_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_5x5x5_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_5x5x5_CLEAR_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_6x6x6_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_6x6x6_CLEAR_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_7x7x7_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_7x7x7_CLEAR_RANKING),msg.arg1);
                        }
                        break;
                        case MSG_LEADERBOARD_8x8x8_RANK:
                        {
                            mAct.mLeaderboardsClient.
                                    submitScore(mAct.getString(R.string.LEADERBOARD_8x8x8_CLEAR_RANKING),msg.arg1);
                        }
                        break;

                        // arg1 picks the achievement id and arg2 is the step count used by
                        // incremental ones.
                        case MSG_ACHIEVEMENT_RECORD: {
                            mAct.achievementsRecord(msg.arg1,msg.arg2);
                        }
                        break;

                        case MSG_ACHIEVEMENT_VIEW: {
                            // When signed out, the request is remembered in mSignInNextAction and
                            // sign-in starts. onSignInSucceeded posts the same code again, which
                            // takes the connected branch.
                            if (mAct.isConnected) {
                                mAct.onShowAchievementsRequested();
                            } else {
                                mAct.showWaitDialog();
                                mAct.mSignInNextAction[0] = MSG_ACHIEVEMENT_VIEW;
                                mAct.beginUserInitiatedSignIn();
                            }
                        }
                        break;

                        case MSG_LEADERBOARD_VIEW: {
                            if (mAct.isConnected) {
                                mAct.onShowLeaderboardsRequested();
                            } else {
                                mAct.showWaitDialog();
                                mAct.mSignInNextAction[0] = MSG_LEADERBOARD_VIEW;
                                mAct.beginUserInitiatedSignIn();
                            }
                        }
                        break;

                        // mstrPid must already be set, and GetCSMessage does that from the payload
                        // of a 103 command whose third field is 99.
                        case MSG_MOREGAME: {
                            mAct.startActivity(callShop.shopProductGoogle(mAct.mstrPid));
                        }
                        break;

                        case MSG_HELP_LINK: {
                            // Only the "ko" language gets the Korean page; every other language
                            // gets the English one.
                            if( mAct.strLanguage.equals("ko") ) {
                                Intent inertnetintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help-center.example/hc/ko"));
                                mAct.startActivity(inertnetintent);
                            } else {
                                Intent inertnetintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help-center.example/hc/en-us"));
                                mAct.startActivity(inertnetintent);
                            }
                        }
                        break;

                        case MSG_SHARE_LINK: {
                            try {
                                mAct.startActivity(Share.showShareList("Cube Puzzle King", "https://play.google.com/store/apps/details?id=com.evvolia.cubepuzzle"));
                            } catch ( Exception e ) {
                                e.printStackTrace();
                            }
                        }
                        break;

                        // Both branches show the wait dialog. After sign-in this code is replayed
                        // and reaches startQuickGame. onRoomCreated closes the dialog, or
                        // startQuickGame does when a request is throttled.
                        case MSG_MULTIGAME:
                        {
                            if (!mAct.isConnected) {
                                mAct.showWaitDialog();
                                mAct.mSignInNextAction[0] = MSG_MULTIGAME;
                                mAct.beginUserInitiatedSignIn();
                            } else {
                                mAct.showWaitDialog();
                                mAct.startQuickGame();
                            }
                        }
                        break;

                        case MSG_GMOBIRIXLINK:
                        {
                            Intent intent = callShop.shopDeveloperSiteGoogle(mAct);
                            mAct.startActivity(intent);
                        }
                        break;
                        case MSG_REWARD:
                        {
                            // doReward does its network work on its own thread, so this returns at
                            // once and the result reaches Unity later.
                            doReward(mStrUUID);
                        }
                        break;
                        case MSG_SHOWBANDAD: {
                            if( mAct.myAdmob != null ) {
                                mAct.myAdmob.bannerOnlyView(true);
                            }
                        }
                        break;
                        case MSG_HIDEBANDAD: {
                            if( mAct.myAdmob != null ) {
                                mAct.myAdmob.bannerOnlyView(false);
                            }
                        }
                        break;

                        case MSG_PURCHASE: {
                            if (mAct != null) {
                                if(mAct.mHelper!=null) {
                                    // arg1 indexes ITEM_CODE, 0 to 5. The result comes back
                                    // through onActivityResult into mHelper.handleActivityResult.
                                    mAct.mHelper.launchPurchaseFlow(mAct, mAct.ITEM_CODE[msg.arg1], RC_REQUEST, mAct.mPurchaseFinishedListener);
                                }
                            }
                        }
                        break;
                        case MSG_SHOWMIDAD: {
                            if( mAct.myAdmob != null ) {
                                // Showing and hiding the middle ad use the same call and differ
                                // only in the second argument.
                                mAct.myAdmob.admobsView(false,true,false);
                            }
                        }
                        break;
                        case MSG_REWARDAD_SHOW: {
                            if( mAct.myAdmob != null ) {
                                mAct.myAdmob.showRewardAd();
                            }
                        }
                        break;
                        case MSG_HIDEMIDAD: {
                            if( mAct.myAdmob != null ) {
                                mAct.myAdmob.admobsView(false,false,false);
                            }
                        }
                        break;
                        case MSG_SHOWFULLAD: {
                            if( mAct.myAdmob != null ) {
                                // The flag is set before the ad opens so that the onResume that
                                // follows the ad can tell it apart from a real resume.
                                mAct.isFullAD = true;
                                mAct.myAdmob.fullOnlyView();
                            }
                        }
                        break;

                        //멀티플레이 관련 핸들러들 -----
                        case MSG_GOOGLELOGIN: {

                            // Acts as a toggle: signed in means sign out, signed out means start
                            // the interactive sign-in.
                            if( mAct.isConnected ) {
                                mAct.mySignOut();
                            } else {
                                mAct.beginUserInitiatedSignIn();
                            }
                        }
                        break;
                        case MSG_MULTICANCEL:
                        {
                            mAct.leaveRoom();
                        }
                        break;

                        case MSG_MOVECUBE:
                        {
                            // Every packet is MESSAGE_LEN (13) bytes because the listener ignores
                            // any other length. arg1 is cut to a byte, so for example 200 arrives
                            // as -56 and reaches Unity as "-56".
                            byte[] sendM = new byte[mAct.MESSAGE_LEN];
                            sendM[0] = mAct.P_GOALIN;
                            sendM[1] = (byte)msg.arg1;
                            mAct.broadcastMessage(sendM);
                        }
                        break;

                        case MSG_ITEM:
                        {
                            byte[] sendM = new byte[mAct.MESSAGE_LEN];
                            sendM[0] = mAct.P_ITEM;
                            mAct.broadcastMessage(sendM);
                        }
                        break;

                        case MSG_EXIT:
                        {
                            // Leaves only while a multiplayer room is active; otherwise the exit
                            // command is ignored.
                            if(mAct.nowIsMultiPlay) {
                                mAct.leaveRoom();
                            }
                        }
                        break;

                        case MSG_RETRY:
                        {
                            byte[] sendM = new byte[mAct.MESSAGE_LEN];
                            sendM[0] = mAct.P_RETRY;
                            // The rematch value goes in byte 1 and is passed to Unity as a signed
                            // number on the other side.
                            sendM[1] = (byte)msg.arg1;
                            mAct.broadcastMessage(sendM);
                        }
                        break;


                        case MSG_SUCCESS:{
                            byte[] sendM = new byte[mAct.MESSAGE_LEN];
                            sendM[0] = mAct.P_SUCCESS;
                            mAct.broadcastMessage(sendM);
                        }
                        break;

                        case MSG_MULTIAIMODE:
                        {
                            // The AI mode needs a signed-in player but no room. Once connected, it
                            // posts MSG_MULTIAISTART, which closes the wait dialog and tells Unity
                            // to start.
                            if (mAct.isConnected) {
                                mAct.showWaitDialog();
                                Log.d("mylog", "start!");
                                mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler,
                                        MSG_MULTIAISTART));
                            }
                            else
                            {
                                Log.d("mylog", "logIn!");
                                mAct.showWaitDialog();
                                mAct.mSignInNextAction[0] = MSG_MULTIAISTART;
                                mAct.beginUserInitiatedSignIn();
                            }
                        }
                        break;
                        case MSG_MULTIAISTART:
                        {
                            mAct.dismisWaitDialog();
                            UnityPlayer.UnitySendMessage("StageSelectManager", "MultiAIModeStart", "");
                        }
                        break;
                        default:
                            break;
                    }
                } catch(Exception e) {}
            }
        }
    }
    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity, which
     * is the main thread.
     */
    public InnerHandler mHandler = new InnerHandler(this);

    /**
     * mAct is set first because the managers and Admob are given mAct or this during setup.
     * Billing setup is asynchronous, and the inventory query starts only in its success callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        // A static flag survives activity re-creation, so it is reset here to mark that no worker
        // is running.
        mbThreadEnd = true;

        Date now = new Date();
        mStartTime = now.getTime();

        crossManager = new CrossManager();
        crossManager.init(this, "AOS_PACKAGE", "png", "720", 1);
        moreManager = new MoreManager();
        moreManager.init(mAct, "AOS_PACKAGE", "png", 1);

        mHelper = new IabHelper(this, GAMEID, FREE_GAME);
        mHelper.enableDebugLogging(false);   // flag false로 변경 시 로그 안남음.

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if ( result.isSuccess()) {
                    try {

                        List<String> moreSkus = new ArrayList<String>();
                        // Queries every product in ITEM_CODE, so prices and leftover purchases are
                        // known for all of them.
                        for( int i = 0; i < ITEM_CODE.length; ++i ) {
                            moreSkus.add(ITEM_CODE[i]);
                        }
                        // 상품정보 갱신 시작
                        mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        TelephonyManager mng = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        strCountry = mng.getNetworkCountryIso();
        strLanguage = Locale.getDefault().getLanguage();
        // An empty network country (for example, no SIM) becomes "zz", so Unity and the opponent
        // always receive a non-empty code.
        if (strCountry.length() <= 0) {
            strCountry = "zz";
        }

        int LanguageCode = NATIONKIND_ENG;
        if (strLanguage.equals( "ko" ) == true) {
            LanguageCode = NATIONKIND_KR;
        } else if (strLanguage.equals( "ja" ) == true) {
            LanguageCode = NATIONKIND_JP;
        } else if (strLanguage.equals( "zh" ) == true) {
            // 중국이 간체, 번체구분용..
            if(Locale.getDefault().toString().equals("zh_CN")){
                LanguageCode = NATIONKIND_ZH_CN;
            }  else {
                LanguageCode = NATIONKIND_ZH_TW;
            }
        } else if (strLanguage.equals( "es" ) == true) {
            LanguageCode = NATIONKIND_ES;
        } else if (strLanguage.equals( "ru" ) == true) {
            LanguageCode = NATIONKIND_RU;
        } else if (strLanguage.equals( "pt" ) == true) {
            LanguageCode = NATIONKIND_PT;
        } else if (strLanguage.equals( "de" ) == true) {
            LanguageCode = NATIONKIND_DE;
        } else if (strLanguage.equals( "fr" ) == true) {
            LanguageCode = NATIONKIND_FR;
        } else if (strLanguage.equals( "it" ) == true) {
            LanguageCode = NATIONKIND_IT;
        } else if (strLanguage.equals( "th" ) == true) {
            LanguageCode = NATIONKIND_TH;
        } else if (strLanguage.equals( "in" ) == true) {
            LanguageCode = NATIONKIND_IN;
        } else if (strLanguage.equals( "vi" ) == true) {
            LanguageCode = NATIONKIND_VI;
        } else if (strLanguage.equals( "hi" ) == true) {
            LanguageCode = NATIONKIND_HI;
        } else if (strLanguage.equals( "tr" ) == true) {
            LanguageCode = NATIONKIND_TR;
        } else {
            LanguageCode = NATIONKIND_ENG;
        }

        // Country and language index joined by '|'. For example, network country "kr" with
        // language "ko" gives "kr|1".
        String CountryMsg = strCountry + "|" + String.valueOf(LanguageCode);
        UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeNationAndLanguage", CountryMsg);

        try {
            // Sends the app's version name to Unity. If the package lookup fails, the error is
            // only logged and Unity gets no version.
            PackageInfo Info = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), PackageManager.GET_META_DATA);
            String AppVersionName = Info.versionName;
            UnityPlayer.UnitySendMessage("hDataManager"
                    ,"SetVersionCode"
                    ,AppVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // admob 초기화
        try {
            // Any failure in ad setup is only printed. The ad cases in the handler check myAdmob
            // for null before using it.
            myAdmob = new Admob(mAct);

            // admob 배너광고 설정
            myAdmob.createBannerAd(AdSize.BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADX_AD_UNIT_ID, MY_AD_UNIT_ID, 130, 1280);
            // admob 중간 광고 설정
            myAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADX_MIDAD_UNIT_ID, MY_MIDAD_UNIT_ID);

            //admob full ad풀광고
            myAdmob.createFullAd(ADX_INTERAD_UNIT_ID, MY_INTERAD_UNIT_ID);
            //admob Reward ad
            myAdmob.createRewardAd(ADX_REWARDAD_UNIT_ID, MY_REWARDAD_UNIT_ID, listenerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_saveString = "";
        isConnected = false;

        // Requests games sign-in together with the Drive app-folder scope that saved-game
        // snapshots need. onResume's silent sign-in uses this client, so it must exist before the
        // first onResume.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());


    }

    /**
     * Leaving the app ends any active match. During matching it tells the matching screen to
     * cancel; during play (THREAD_GAME_ING) it reports our own exit to Unity instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(mAct.nowIsMultiPlay&&mAct.mThreadType!=THREAD_GAME_ING){

            mAct.leaveRoom();
            UnityPlayer.UnitySendMessage("matchingSuccessBg", "MultiCancelBt", "");
        }

        if(mAct.nowIsMultiPlay&&mAct.mThreadType==THREAD_GAME_ING){
            mAct.leaveRoom();
            UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeMeExit", "abc");
        }
    }

    /**
     * Keeps the screen on while in front and tries a silent sign-in on every resume. The resume
     * check to Unity is skipped once after a full-screen ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(mAct.isFullAD){
            mAct.isFullAD = false;
        } else {
            UnityPlayer.UnitySendMessage("GameManager", "onResumeCheck", "");
        }

        signInSilently();
    }

    /**
     * The reward amount passed in is ignored; Unity is only told that a reward was earned or that
     * a rewarded ad is ready.
     */
    Admob.adReawrdListenerCallback listenerCallback = new Admob.adReawrdListenerCallback() {
        @Override
        public void onRewarded(int p_nReward) {

            UnityPlayer.UnitySendMessage("hNetworkMessage"
                    , "RewardAdOnRewarded"
                    , "");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            UnityPlayer.UnitySendMessage("hNetworkMessage"
                    , "RewardAdLoaded"
                    , "");
        }
    };

    // IabBroadcastListener interface method:
    @Override
    public void receivedBroadcast() {
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after billing setup. It consumes at most one owned product per query because of the
        // break, and that consume credits the item through chargeResult. For example, if items 1
        // and 4 are both owned, only item 1 is consumed on this pass.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                return;
            }
            // 상품 체크 완료
            // 현재 소유 하고 있는 인앱 처리 리스트
            for ( int i = 0; i < ITEM_CODE.length; ++i) {
                if (inv.hasPurchase(ITEM_CODE[i])) {
                    // 결제한 아이템이 있다면 아이템 제거 하고.
                    try {
                        mHelper.consumeAsync(inv.getPurchase(ITEM_CODE[i]), mConsumeFinishedListener);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            // Prices are joined with '|' in ITEM_CODE order, giving six fields. If any product has
            // no details, the exception skips the send, and Unity gets no price list at all.
            try {
                String strChargePrice = "";
                // 상품 정보 얻어 오기.
                for ( int i = 0; i < ITEM_CODE.length; ++i) {
                    if( i == 0 ) {
                        strChargePrice = inv.getSkuDetails(ITEM_CODE[i]).getPrice();
                    } else {
                        strChargePrice = strChargePrice + "|" + inv.getSkuDetails(ITEM_CODE[i]).getPrice();
                    }
                }

                UnityPlayer.UnitySendMessage("hNetworkMessage"
                        , "RecvInappList"
                        , strChargePrice);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A successful purchase is not credited here. The product is consumed first, and only a
        // successful consume calls chargeResult, so a failed consume leaves the item owned and it
        // is consumed by the next inventory query.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                if( DEBUG_ON ) Log.d("mylog", "errorCode : " + result.getResponse() );

                purError("Failed to purchase the Item");
            } else {
                // Consume the purchased item.
                for ( int i = 0; i < ITEM_CODE.length; ++i) {
                    if (info.getSku().equals(ITEM_CODE[i])) {
                        try {
                            mHelper.consumeAsync(info, mConsumeFinishedListener);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }
        }
    };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Maps the consumed product back to its ITEM_CODE index and reports that index. A product
        // outside the list is consumed without any report.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                for ( int i = 0; i < ITEM_CODE.length; ++i) {
                    if (purchase.getSku().equals(ITEM_CODE[i])) {
                        chargeResult( i );
                        return;
                    }
                }
            } else {
                purError("Failed to purchase the Item2");
            }
        }
    };

    RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
        @Override
        public void onRealTimeMessageSent(int statusCode, int tokenId, String participantId) {
        }
    };

    /**
     * Shows a plain dialog with one OK button; Unity is not told about the failure.
     */
    public void purError(String strMsg){
        AlertDialog.Builder bid = new AlertDialog.Builder(this);
        bid.setMessage(strMsg);
        bid.setNeutralButton("OK", null);
        bid.create().show();

    }

    /**
     * Unity receives the index as text. For example, consuming "cmk_gold_10000" sends "2".
     */
    public static void chargeResult( int p_nItemIndex ) {
        String purchaseKind = String.valueOf(p_nItemIndex);
        UnityPlayer.UnitySendMessage("hNetworkMessage",
                "RecvInappPurchase",
                purchaseKind);
    }


    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";


    /**
     * Parses "kind|msg1|msg2" one character at a time and drops anything after a third '|'. When
     * msg2 is 99, msg1 is taken as text and stored (product id, reward uuid or path) and arg1
     * stays 0; otherwise msg1 must be an integer. For example, "125|2|0" posts MSG_PURCHASE with
     * arg1 2. A missing or non-numeric field throws NumberFormatException before anything is
     * posted.
     */
    void GetCSMessage( String strMessage )
    {

        String msgKindStr = "";
        String msg1Str = "";
        String msg2Str = "";
        int barCount = 0;

        for( int i = 0; i < strMessage.length(); ++i ) {

            char temp = strMessage.toCharArray()[i];

            if( temp == '|' ) {
                ++barCount;
            } else if( barCount == 0 ) {
                msgKindStr += temp;
            } else if( barCount == 1 ) {
                msg1Str += temp;
            } else if( barCount == 2 ) {
                msg2Str += temp;
            }
        }

        int msgKind = Integer.parseInt(msgKindStr);
        int msg1 = 0;
        int msg2 = Integer.parseInt(msg2Str);
        if (msg2 != 99) {
            msg1 = Integer.parseInt(msg1Str);
        } else if (msgKind == MSG_MOREGAME) {
            mstrPid = msg1Str;
        }else if( msgKind == MSG_REWARD ) {
            mStrUUID = msg1Str;
        } else if( msgKind == MSG_GETMYPATH )
        {
            mSavePath = msg1Str;
        }else if( msgKind == MSG_GETOPPPATH )
        {
            mSavePath = msg1Str;
        }

        // Posting moves the work onto the handler's main-thread looper, whatever thread Unity
        // called from.
        Message msg = Message.obtain(mAct.mHandler,
                msgKind, msg1, msg2);
        mAct.mHandler.sendMessage(msg);


    }


    /**
     * Returns a UUID for this device. It is derived from the Android ID, or from the telephony
     * device ID when the Android ID is the known broken value, or is random when neither is available.
     * The UUID is persisted in app-specific SharedPreferences, so later calls return the same value.
     *
     * @return a UUID for this device
     */
    public static String getDeviceUuid() {
        // Reads preferences through CrossManager.activity, so that must be set before this is
        // called.
        SharedPreferences prefs = CrossManager.activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        UUID deviceUuid;

        // A stored id is always reused, so the value stays the same across launches even if the
        // Android ID or telephony id later changes.
        if (id != null) {
            // Use the ids previously computed and stored in the prefs file
            deviceUuid = UUID.fromString(id);
        } else {

            final String androidId = Settings.Secure.getString(CrossManager.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Use the Android ID unless it's broken, in which case fallback on deviceId,
            // unless it's not available, then fallback on a random number which we store
            // to a prefs file
            try {
                // Any Android ID other than this one value is hashed into a name-based UUID. Only
                // that value falls through to the telephony device id, and then to a random UUID
                // when that is null.
                if (!"9774d56d682e549c".equals(androidId)) {
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    final String deviceId = ((TelephonyManager) CrossManager.activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on the platform, so this only wraps a checked
                // exception that does not occur in practice.
                throw new RuntimeException(e);
            }

            // Write the value out to the prefs file
            prefs.edit().putString(PREFS_DEVICE_ID, deviceUuid.toString()).commit();
        }

        return deviceUuid.toString();
    }


    /**
     * Posts the uuid and game id as a form body on a background thread, because network I/O is not
     * allowed on the main thread. The first response line must be an integer: a positive value is
     * forwarded to Unity, while zero, a negative number or any exception sends "-1".
     */
    public static void doReward( final String p_strUuid )
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    String strUuid = URLEncoder.encode(p_strUuid,"UTF-8");
                    String strGameid = URLEncoder.encode(mAct.GAMEID,"UTF-8");
                    String postData = "idx=" + strUuid + "&gameid=" + strGameid;
                    URL url = new URL("https://game-server.example:33364/GameData/GameReward.aspx");
                    con = (HttpURLConnection) url.openConnection();
                    // Connect and read each give up after 5000 ms, and the timeout exception sends
                    // "-1" through the catch.
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setDefaultUseCaches(false);
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.write(postData.getBytes("UTF-8"));
                    wr.flush();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                    String strResponse = br.readLine();
                    wr.close();
                    br.close();
                    // A null or non-numeric first line makes parseInt throw, which ends in the
                    // catch and sends "-1".
                    int i = Integer.parseInt(strResponse);
                    if( i > 0 ) {
                        UnityPlayer.UnitySendMessage("hNetworkMessage"
                                , "NativeRewardResult"
                                , String.valueOf(i));
                    } else {
                        UnityPlayer.UnitySendMessage("hNetworkMessage"
                                , "NativeRewardResult"
                                , "-1");
                    }
                } catch (Exception e) {
                    UnityPlayer.UnitySendMessage("hNetworkMessage"
                            , "NativeRewardResult"
                            , "-1");
                } finally {
                    if( con != null ) {
                        con.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Does nothing while no room id is set, so calling it twice is harmless. Setting mbThreadEnd
     * stops the worker at its next tick.
     */
    public void leaveRoom(){
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId);
            mAct.mbThreadEnd = true;
            mRoomId = null;
            dismisWaitDialog();
            nowIsMultiPlay = false;
            mParticipants = null;
        }
    }

    // Sends msg reliably to every other participant that has joined the room.
    void broadcastMessage( byte[] msg )
    {
        // Sends reliably to every joined participant except ourselves, identified by mMyId. While
        // mParticipants is null (after onRoomCreated and before the room connects), nothing is
        // sent.
        if (mParticipants != null) {
            for (Participant p : mParticipants) {
                if (p.getParticipantId().equals(mMyId))
                    continue;

                if (p.getStatus() != Participant.STATUS_JOINED ) continue;

                mRealTimeMultiplayerClient.sendReliableMessage(msg, mRoomId,
                        p.getParticipantId(), null);
            }
        }

    }

    /**
     * Do a quick-match in the game room.
     */
    public void startQuickGame() {
        // quick-start a game with 1 randomly selected opponent, at most once every 2 seconds
        Date now = new Date();
        // Requests within 2000 ms of the last accepted one are dropped. For example, a tap 1500 ms
        // after launch or after a previous match request does nothing.
        if( now.getTime() - mStartTime > 2000 ) {
            mStartTime = now.getTime();

            final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
            // Exactly one random opponent (minimum and maximum both 1), with exclusive bit mask 0.
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS, MAX_OPPONENTS, 0);
            mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                    .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                    .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                    .setAutoMatchCriteria(autoMatchCriteria).build();
            mRealTimeMultiplayerClient.create(mRoomConfig);
        } else {
            // An ignored request creates no room, so nothing else closes the wait dialog.
            dismisWaitDialog();
        }

    }

    void mySavedGameSave( String dataStr )
    {
        // Saving needs an active connection; otherwise the data is not even kept in m_saveString.
        if( isConnected != true ) return;
        mAct.saveGameData( dataStr );
    }


    /**
     * Dismissal is posted to the UI thread so it can be called from room callbacks or the worker.
     * The dialog field is cleared whether or not it was showing.
     */
    public void dismisWaitDialog() {
        if (waitDialog != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAct.runOnUiThread(new Runnable() {
                        public void run() {
                            if (waitDialog != null && waitDialog.isShowing()
                                    ) {
                                waitDialog.dismiss();
                            }
                            waitDialog = null;

                        }
                    });
                }
            });
        }
    }


    /**
     * The dialog is created on the UI thread because callers include handler cases and room
     * callbacks.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog = ProgressDialog.show(mAct, "", mAct.getResources().getString(R.string.please_wait), true);
                }
            });
        }
    }


    //---------
    void achievementsRecord(int id,int value) {

        // ids 0, 1 and 7 to 14 unlock in one step, ids 2 to 6 set the step count to value, and any
        // other id does nothing.
        switch( id ) {
            case achievement_Clear_1_stage :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_Clear_1_stage));
                break;
            case achievement_First_Multiplayer_Win :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_First_Multiplayer_Win));
                break;
            case achievement_Get_50_stars :
                mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_Get_50_stars),value);
                break;
            case achievement_Get_100_stars :
                mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_Get_100_stars),value);
                break;
            case achievement_Get_500_stars :
                mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_Get_500_stars),value);
                break;
            case achievement_Win_multiplayer_50_times :
                mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_Win_multiplayer_50_times),value);
                break;
            case achievement_Win_multiplayer_100_times :
                mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_Win_multiplayer_100_times),value);
                break;
            case achievement_Use_hint_items :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_Use_hint_items));
                break;
            case achievement_2x2x2_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_2x2x2_Clear));
                break;
            case achievement_3x3x3_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_3x3x3_Clear));
                break;
            case achievement_4x4x4_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_4x4x4_Clear));
                break;
            case achievement_5x5x5_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_5x5x5_Clear));
                break;
            case achievement_6x6x6_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_6x6x6_Clear));
                break;
            case achievement_7x7x7_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_7x7x7_Clear));
                break;
            case achievement_8x8x8_Clear :
                mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_8x8x8_Clear));
                break;
            default :
                break;
        }
    }

    /**
     * Every result goes to the billing helper first, so purchase results reach
     * mPurchaseFinishedListener whatever else happens below.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);


        mHelper.handleActivityResult(requestCode, responseCode, intent);

        // A response code of 10001 from any screen signs the player out and reports "-1" to Unity.
        if (responseCode == 10001) {
            mySignOut();
        }

        // A sign-in that succeeds goes through onConnected, which builds the clients and replays
        // the pending action. A failure clears the clients, reports failure to Unity and shows the
        // error text.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "R.string.signin_other_error";
                }

                onDisconnected();

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }


        // The achievement and leaderboard screens are started with RC_UNUSED, so returning from
        // them closes the wait dialog.
        if (requestCode == RC_UNUSED) {
            dismisWaitDialog();

            if (responseCode == 10001) {
                try {
                    mySignOut();
                } catch( Exception e ) {

                }
                mAct.isConnected = false;
            }
        }
        switch (requestCode) {
            case REQ_ACHIEVEMENT:
                if (responseCode == 10001) {
                    mAct.mySignOut();
                }
                break;

            case REQ_LEADERBOARD:
                if (responseCode == 10001) {
                    mAct.mySignOut();
                }
                break;
        }
    } // onActivityResult

    /**
     * Clears local state at once, without waiting for the asynchronous sign-out to finish. It also
     * drops any pending post-sign-in action.
     */
    void mySignOut() {
        signOut();
        mAct.isConnected = false;
        UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "-1");
        mSignInNextAction[0] = 0;
        dismisWaitDialog();
    }

    /**
     * Reached through onDisconnected, including every failed silent sign-in on resume, so Unity
     * may get "-1" on each resume while signed out.
     */
    public void onSignInFailed() {
       // 구글 클라우드 로그인 결과(실패)
        dismisWaitDialog();
        mAct.isConnected = false;
        UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "-1");
        mSignInNextAction[0] = 0;
    }

    /**
     * isConnected is set before loading because loadFromSnapshot returns early while it is false.
     * The pending action is posted, not run, so it runs after this method returns.
     */
    public void onSignInSucceeded() {
        // 구글 클라우드 로그인 성공
        mAct.isConnected = true;
        dismisWaitDialog();
        UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "1");

        mPlayersClient.getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        // mMyId holds the display name here; onConnectedToRoom later replaces it
                        // with the room participant id that broadcastMessage compares against.
                        mMyId = player.getDisplayName();
                        mMyPlayerId =  player.getPlayerId();
                        UnityPlayer.UnitySendMessage("hNetworkMessage", "PlayerName", mMyId);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

        mySavedGameLoad();

        if( mSignInNextAction[0] != 0 ) {
            Message msg = Message.obtain(mAct.mHandler,mSignInNextAction[0]);
            mAct.mHandler.sendMessage(msg);
        }
        mSignInNextAction[0] = 0;

    }

    /**
     * A null metadata opens the default save name in waitForClosedAndOpen.
     */
    void mySavedGameLoad() {
        loadFromSnapshot(null);
    }




    //-----------------------------------------------------------------------------------------------------------

    class workThread extends Thread {
        /**
         * Ticks are 100 ms. The wait for an opponent ends after 251 ticks (about 25 s), connect
         * checks go out every 11 ticks, and pings every MAX_PING (50) ticks, which is 5 s.
         */
        final int MAX_WAIT = 200;               // 지연 체크 시간
        final int MAX_PING = 50;                // 0.1초 단위                              - 핑보내는 시간

        /**
         * Shared by all phases and not reset when onRoomConnected switches the phase. So a count
         * left over from waiting can send the first connect check on the very next tick.
         */
        int nCnt = 0;                               // 카운트 다운

        workThread() {}

        public void run(){
            while( !mAct.mbThreadEnd ){
                try {
                    Thread.sleep(100);
                    // Room created, but no opponent connected yet. After about 25 s the match is
                    // left and Unity is told to start against the AI.
                    if(mAct.mThreadType == mAct.THREAD_CH_CHANGE){
                        nCnt++;
                        if( nCnt > 250 ){
                            nCnt =0;
                            mAct.mbThreadEnd = true;
                            mAct.leaveRoom();
                            UnityPlayer.UnitySendMessage("hNetworkMessage", "MatchingFailAIStart", "abc");
                        }
                    } else if(mAct.mThreadType == mAct.THREAD_CONNECT_CHECK ){
                        nCnt++;

                        if( nCnt > 10) {

                            nCnt = 0;
                            byte[] sendM = new byte[MESSAGE_LEN];

                            // Sends P_CONNECTCHECK until the peer's check or reply has arrived,
                            // then P_CONNECTSUCC, so each side learns that the other can hear it.
                            if(!mAct.RecvCheck&&!mAct.RecvCheckTwo){
                                sendM[0] = P_CONNECTCHECK;
                            }else {
                                sendM[0] = P_CONNECTSUCC;

                            }
                            broadcastMessage(sendM);

                                // Once the peer's P_CONNECTSUCC has arrived, this side moves to
                                // THREAD_FIRST and sends its P_CONFIRM, which sets mbSendConfirm
                                // again.
                                if(mAct.RecvCheckTwo==true) {
                                    mAct.RecvCheckTwo =false;
                                    mAct.mbSendConfirm = false;
                                    mThreadType = THREAD_FIRST;
                                    broadcastFirstAfter();

                                }

                            // Counted once per 11-tick round. When the 11th round comes, about 12
                            // s after the room connected, the match is dropped in favour of the
                            // AI.
                            MatchingCheckDelay++;
                            if(MatchingCheckDelay>10) {

                                mAct.MatchingCheckDelay=0;
                                mAct.mbThreadEnd = true;
                                mAct.leaveRoom();
                                UnityPlayer.UnitySendMessage("hNetworkMessage", "MatchingFailAIStart", "abc");
                             }

                        }
                    } else if( mThreadType == mAct.THREAD_GAME_START ) {       // 데이터 전달용 진행 시작
                        // A one-tick transition: it resets the ping state and confirm flags and
                        // tells Unity that play starts.
                        mAct.mThreadType = THREAD_GAME_ING;
                        mAct.mPingTimer = 0;
                        nCnt = 0;
                        mAct.mbRecvConfirm = false;
                        mAct.mbSendConfirm = false;

                        UnityPlayer.UnitySendMessage(
                                "hNetworkMessage",
                                "MultiPlayStart", "");

                    } else if( mThreadType == mAct.THREAD_GAME_ING ) {
                        nCnt++;

                        // Any received packet resets mPingTimer to 0. Six silent 5 s intervals
                        // (about 30 s) count as the opponent leaving; before that, each interval
                        // sends a P_PING.
                        if( nCnt >= MAX_PING ) {
                            nCnt = 0;
                            mAct.mPingTimer ++;

                            if( mAct.mPingTimer > 5 ) {
                                mAct.mPingTimer = 0;

                                mAct.mbThreadEnd = true;
                                mAct.leaveRoom();
                                UnityPlayer.UnitySendMessage("hNetworkMessage",
                                        "NativeOppExit", "abc");
                            } else {
                                byte[] SendM = new byte[MESSAGE_LEN];
                                SendM[0] = P_PING;
                                broadcastMessage(SendM);

                            }
                        }
                    } else if( mThreadType == mAct.THREAD_FIRST ) {
                        // Waits for both P_CONFIRM packets. The side with the larger random bytes
                        // picks the stage and reports "0|country" to Unity; the other side reports
                        // "1|country". On a full tie, both send fresh random bytes and compare
                        // again.
                        if( mAct.mbRecvConfirm == true && mAct.mbSendConfirm == true ) {
                            int result = mAct.checkFirstAfter();

                            if( result > 0 ) {
                                mAct.mThreadType = mAct.THREAD_START_READY;

                                String temp = checkEnemyNation(mRecvFirstMsg);
                                UnityPlayer.UnitySendMessage("hNetworkMessage",
                                        "OppNation", "0|"+ temp);

                                Random generator = new Random();
                                // A stage kind from 0 to 98, which fits in one signed byte of the
                                // packet.
                                int multiKind = generator.nextInt(99);

                                UnityPlayer.UnitySendMessage("hDataManager",
                                        "GetStageDataKind",
                                        ""+multiKind);

                                // Our P_UPGRADE counts as sent. Receive is cleared to wait for the
                                // peer's, though mbRecvUpgrade can already record its arrival.
                                mAct.mbSendConfirm = true;
                                mAct.mbRecvConfirm = false;

                                byte[] sendM = new byte[MESSAGE_LEN];
                                sendM[0] = P_UPGRADE;
                                sendM[1] = (byte)multiKind;
                                broadcastMessage(sendM);
                            } else if( result < 0 ) {
                                mAct.mThreadType = mAct.THREAD_START_READY;

                                String temp = checkEnemyNation(mRecvFirstMsg);

                                UnityPlayer.UnitySendMessage("hNetworkMessage", "OppNation", "1|" + temp);
                                
                                mAct.mbSendConfirm = true;
                                mAct.mbRecvConfirm = false;

                                byte[] sendM = new byte[MESSAGE_LEN];
                                sendM[0] = P_UPGRADE;
                                // 0xFF travels as byte -1, which the receiver skips, so only the
                                // picking side's stage kind is used.
                                sendM[1] = (byte) 0xFF;
                                broadcastMessage(sendM);
                            } else {
                                mAct.mbRecvConfirm = false;
                                mAct.mbSendConfirm = false;
                                mAct.broadcastFirstAfter();
                            }
                        }
                    } else if( mThreadType == mAct.THREAD_START_READY ) {
                        // 퍼즐을 전부다 수신하면
                        if( mAct.mbSendConfirm == true && (mAct.mbRecvConfirm == true || mbRecvUpgrade == true) ) {
                            Log.d("mylog", "THREAD_START_READY");
                            mAct.mbSendConfirm = false;
                            mAct.mbRecvConfirm = false;
                            mAct.mThreadType = mAct.THREAD_GAME_START;
                            mAct.mbRecvUpgrade = false;
                        }
                    } else {
                        // Any phase without a branch, THREAD_NONE included, stops the worker.
                        mAct.mThreadType = mAct.THREAD_NONE;
                        mAct.mbThreadEnd = true;
                    }
                } catch ( InterruptedException e) {
                    e.printStackTrace();
                    mAct.mThreadType = mAct.THREAD_NONE;
                    mAct.mbThreadEnd = true;
                }

            }
            // After the loop exits for any reason, the phase is left at THREAD_NONE.
            mAct.mThreadType = mAct.THREAD_NONE;
        }
    }

    //--- 메시지 라이브러리 메소드들


    String checkEnemyNation( byte[] msg ) {
        // Takes bytes 5 and 6 of the peer's P_CONFIRM, the first two bytes of its country slot,
        // decoded with the platform charset.
        byte[] temp = new byte[2];
        System.arraycopy(msg, 5, temp, 0, 2);

        String enemyNation = new String(temp);
        if (enemyNation == "zz" || enemyNation == "")
            enemyNation = "zz";
        return enemyNation;
    }

    /**
     * Each random byte is in 0 to 126. The country code is copied into a 4-byte slot at offsets 5
     * to 8, so a two-letter code or "zz" leaves bytes 7 and 8 zero. A code longer than 4 bytes
     * would make the first arraycopy throw.
     */
    void broadcastFirstAfter()
    {
        Random generator = new Random();
        mSendFirstMsg[0] = P_CONFIRM;
        mSendFirstMsg[1] = (byte)generator.nextInt(127);
        mSendFirstMsg[2] = (byte)generator.nextInt(127);
        mSendFirstMsg[3] = (byte)generator.nextInt(127);
        mSendFirstMsg[4] = (byte)generator.nextInt(127);
        byte[] byNation = new byte[4];
        System.arraycopy(strCountry.getBytes(), 0, byNation, 0, strCountry.getBytes().length);
        System.arraycopy(byNation, 0, mSendFirstMsg, 5, byNation.length);

        broadcastMessage( mSendFirstMsg );
        // 보냈다
        mbSendConfirm = true;
    }
    // Compares the sent and received random bytes: 1 if ours are greater, -1 if smaller, 0 if equal
    int checkFirstAfter() {
        // Compares bytes 1 to 4 in order and stops at the first that differs. For example, sent
        // 10,5,... against received 10,7,... gives -1 at byte 2.
        int resultCode = 0;
        if( mSendFirstMsg[1] > mRecvFirstMsg[1] )
            resultCode = 1;
        else if( mSendFirstMsg[1] < mRecvFirstMsg[1] )
            resultCode = -1;
        else {
            if( mSendFirstMsg[2] > mRecvFirstMsg[2] )
                resultCode = 1;
            else if( mSendFirstMsg[2] < mRecvFirstMsg[2] )
                resultCode = -1;
            else {
                if( mSendFirstMsg[3] > mRecvFirstMsg[3] )
                    resultCode = 1;
                else if( mSendFirstMsg[3] < mRecvFirstMsg[3] )
                    resultCode = -1;
                else {
                    if( mSendFirstMsg[4] > mRecvFirstMsg[4] )
                        resultCode = 1;
                    else if( mSendFirstMsg[4] < mRecvFirstMsg[4] )
                        resultCode = -1;
                }
            }
        }

        return resultCode;
    }





    //--- 실시간 멀티 전용 함수들
    //--- 룸 설정, 파티션 설정 관련

    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {

        // A created room makes multiplayer active, shows the waiting screen and starts a fresh
        // worker in THREAD_CH_CHANGE with the connect-check flags cleared. A failure clears the
        // keep-screen-on flag and calls leaveRoom, which does nothing here because no room id has
        // been stored yet.
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            dismisWaitDialog();
            if (statusCode != GamesCallbackStatusCodes.OK) {
                mAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                leaveRoom();
            } else {
                mAct.nowIsMultiPlay = true;
                mRoomId = room.getRoomId();
                // Kept null until the room connects, so broadcasts in between are dropped.
                mParticipants = null;
                UnityPlayer.UnitySendMessage("hNetworkMessage",
                        "MultiWatingShow", "");
                RecvCheck = false;
                RecvCheckTwo = false;
                mAct.mThreadType = mAct.THREAD_CH_CHANGE;
                mAct.mbThreadEnd = false;
                workThread chThread = new workThread();
                chThread.start();

            }
        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            // A failed join leaves and closes the wait dialog; a successful join needs no action
            // here.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                leaveRoom();
                dismisWaitDialog();
            }
        }

        @Override
        public void onLeftRoom(int i, String s) {
        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            if (statusCode != GamesCallbackStatusCodes.OK) {
                mAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                leaveRoom();
            } else {
                RoomConnectTime++;
                MatchingCheckDelay = 0;
                mParticipants = room.getParticipants();
                if (mRoomId != null) {

                    for (Participant p : mParticipants) {

                        String pid = p.getParticipantId();
                        if (p.getStatus() == Participant.STATUS_JOINED && !pid.equals(mMyId)) {
                            UnityPlayer.UnitySendMessage("hNetworkMessage", "OppName",p.getDisplayName() );
                        }
                    }
                    mThreadType = THREAD_CONNECT_CHECK;
                }
            }
        }


    };

    /**
     * Every received packet resets the ping timer, even one later ignored for its length. Packets
     * of any length other than MESSAGE_LEN (13) are dropped without effect.
     */
    OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {

        @Override
        public void onRealTimeMessageReceived(
                RealTimeMessage realTimeMessage) {

            byte[] buf = realTimeMessage.getMessageData();
            mAct.mPingTimer = 0;
            if( buf.length == MESSAGE_LEN ) {
                switch( buf[0] ) {
                    case P_ITEM:{
                        UnityPlayer.UnitySendMessage("MultiOppCube", "OppItem", "");
                    }
                    break;
                    case P_CONFIRM:
                        mbRecvConfirm = true;
                        // The whole packet is kept so checkFirstAfter can compare its random bytes
                        // and checkEnemyNation can read its country bytes.
                        System.arraycopy(buf, 0, mRecvFirstMsg, 0, MESSAGE_LEN);
                        break;
                    case P_START:
                        mbRecvConfirm = true;
                        break;
                    case P_NATION:
                        mbRecvConfirm = true;
                        break;

                    case P_CONNECTCHECK: {
                        RecvCheck = true;
                    }
                    break;

                    case P_CONNECTSUCC: {
                        RecvCheckTwo = true;
                    }
                    break;

                    case P_GOALIN:{
                        // Byte 1 is the opponent's cube move, sent to Unity as a signed decimal
                        // string.
                        String opptMoveIndex_str= String.valueOf(buf[1]);
                        UnityPlayer.UnitySendMessage("MultiOppCube", "OppMoveCube", opptMoveIndex_str);
                    }
                    break;

                    case P_UPGRADE: {
                        mbRecvConfirm = true;
                        mbRecvUpgrade = true;
                        // -1 is the marker sent by the side that did not pick the stage, so only a
                        // real stage kind reaches Unity.
                        if(buf[1] != -1){
                            UnityPlayer.UnitySendMessage("hDataManager",
                                    "GetStageDataKind",
                                    ""+buf[1]);
                        }
                    }
                    break;
                    case P_SUCCESS: {
                        UnityPlayer.UnitySendMessage("MultiOppCube", "OppSuccess", "" );
                    }
                    break;
                    case P_RETRY: {
                        UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvMultiRematch", String.valueOf(buf[1]));
                    }
                    break;
                    default:
                        break;
                }
            }


        }
    };

    /**
     * Of these room events, only peer leave, room connect and P2P connect or disconnect do
     * anything; the rest are empty.
     */
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {


        @Override
        public void onRoomConnecting(Room room) {
        }


        @Override
        public void onRoomAutoMatching(Room room) {
        }


        @Override
        public void onPeerInvitedToRoom(Room room, List<String> list) {
        }


        @Override
        public void onPeerDeclined(Room room, List<String> list) {
        }


        @Override
        public void onPeerJoined(Room room, List<String> list) {
        }


        @Override
        public void onPeerLeft(Room room, List<String> list) {
            // A leaving peer ends the match at once and tells Unity that the opponent exited.
            leaveRoom();
            mParticipants = null;
            UnityPlayer.UnitySendMessage("hNetworkMessage",
                    "NativeOppExit", "abc");
        }


        @Override
        public void onConnectedToRoom(Room room) {
            // Here mMyId becomes our room participant id, derived from mMyPlayerId, which
            // onConnected fetched. broadcastMessage uses it to skip ourselves.
            mRoomId = room.getRoomId();
            mParticipants = room.getParticipants();
            mMyId = room.getParticipantId(mMyPlayerId);

        }


        @Override
        public void onDisconnectedFromRoom(Room room) {
        }


        @Override
        public void onPeersConnected(Room room, List<String> list) {
        }


        @Override
        public void onPeersDisconnected(Room room, List<String> list) {
        }


        @Override
        public void onP2PConnected(String s) {
            // Only counts connections; nothing else changes state here.
            RoomConnectTime++;
        }


        @Override
        public void onP2PDisconnected(String s) {
            // Losing the P2P link leaves the room, which stops the worker without a message to
            // Unity.
            leaveRoom();
        }

    };

    //---- 멀티에 필요한 함수들

    public boolean isSignedIn() {
        // True when any account is cached as signed in, which may differ from isConnected until
        // the Games clients are built.
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    /**
     * Runs on every resume. Success goes through onConnected, and failure clears the clients and
     * reports "-1" to Unity.
     */
    private void signInSilently() {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * The result arrives in onActivityResult under RC_SIGN_IN.
     */
    public void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Does nothing if no account is signed in. Otherwise the clients are cleared only when the
     * asynchronous sign-out completes.
     */
    public void signOut() {
        Log.d(TAG, "signOut()");

        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        onDisconnected();
                    }
                });
    }

    /**
     * The screen is started with RC_UNUSED so that onActivityResult closes the wait dialog when
     * the player returns.
     */
    public void onShowAchievementsRequested() {
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mAct.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "achievements_exception");
                    }
                });
    }

    /**
     * Same flow as the achievements screen, for the list of all leaderboards.
     */
    public void onShowLeaderboardsRequested() {
        mLeaderboardsClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mAct.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "leaderboards_exception");
                    }
                });
    }


    /**
     * Shows a fixed message for every failure; the details text is only logged.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = "status_exception_error";

        Log.d(TAG, "handleException:" + details);

        new AlertDialog.Builder(this).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).show();
    }

    /**
     * Compares references, so a different account object for the same player still rebuilds all
     * clients and runs onSignInSucceeded again. The same object skips everything.
     */
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
            mEventsClient = Games.getEventsClient(this, googleSignInAccount);
            mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

            mSnapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);

            mRealTimeMultiplayerClient =
                    Games.getRealTimeMultiplayerClient(this, googleSignInAccount);

            mPlayersClient.getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            mMyPlayerId =  player.getPlayerId();
                        }
                    })
                    .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

            GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
            // Play Games popups are shown over the activity's content view.
            gamesClient.setViewForPopups(findViewById(android.R.id.content));
            gamesClient.getActivationHint()
                    .addOnFailureListener(createFailureListener("There was a problem getting the activation hint!"));

            onSignInSucceeded();
        }
    }

    /**
     * Clears every Games client so later calls fail in the handler's catch instead of using a
     * stale account, then reports the failure.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mEventsClient = null;
        mPlayersClient = null;
        mRealTimeMultiplayerClient = null;
        mInvitationsClient = null;
        mSnapshotsClient = null;

        onSignInFailed();
    }

    public void beginUserInitiatedSignIn() {
        startSignInIntent();
    }


    /**
     * Waits for the coordinator to close any open handle on the save, then opens it by unique name
     * from the metadata or by the fixed name "cubeSave". The boolean true asks for the save to be
     * created when it does not exist yet. Failures at either step show the error dialog.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(
            final SnapshotMetadata snapshotMetadata) {

        final boolean useMetadata = (snapshotMetadata != null
                && snapshotMetadata.getUniqueName() != null);

        // To open a snapshot, you need the currentSaveName, which can either be:
        // the filename (passed to SnapshotsClient.open), OR
        // the unique name (set via SnapshotMetadataChange.Builder.setUniqueName). If you are using
        // a metadata object, use getUniqueName() as the currentSaveName.
        if (useMetadata) {
            Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
        } else {
            Log.i(TAG, "Opening snapshot using currentSaveName: " + "cubeSave");
        }

        final String filename = useMetadata ? snapshotMetadata.getUniqueName() : "cubeSave";

        return SnapshotCoordinator.getInstance().waitForClosed(filename)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "There was a problem waiting for the file to close!");
                    }
                })
                .continueWithTask(
                        new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                            @Override
                            public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(
                                    @NonNull Task<Result> task)
                                    throws Exception {
                                Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask
                                        = useMetadata ? SnapshotCoordinator.getInstance().open(
                                        mSnapshotsClient, snapshotMetadata)
                                        : SnapshotCoordinator.getInstance().open(mSnapshotsClient,
                                        filename, true);
                                return openTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        handleException(e, useMetadata ?
                                                "error_opening_metadata" :
                                                "error_opening_filename");
                                    }
                                });
                            }
                        });
    }

    /**
     * Needs both a cached account and isConnected, which onSignInSucceeded sets before calling it.
     * Empty contents send nothing to Unity; otherwise the whole text goes to NativeLoadData.
     */
    void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
        Log.d(TAG, "loadFromSnapshot");

        if( isSignedIn() != true || isConnected != true ){
            return;
        }
        waitForClosedAndOpen(snapshotMetadata)
                .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {

                        // A conflict returns null here, and resolving it reads the data into
                        // m_saveString without sending it to Unity.
                        Snapshot snapshot = processOpenDataOrConflict(
                                RC_LOAD_SNAPSHOT, result, 0);

                        if (snapshot == null) {
                            Log.w(TAG, "Conflict was not resolved automatically, waiting for user"
                                    + " to resolve.");
                        } else {
                            try {
                                m_saveString = new String(snapshot.getSnapshotContents().readFully());

                                if(m_saveString.length() == 0) {
                                    mAct.isGooSaving = false;
                                } else {
                                    UnityPlayer.UnitySendMessage("hDataManager", "NativeLoadData", m_saveString);

                                    mAct.isGooSaving = false;
                                }

                            } catch (IOException e) {
                                mAct.isGooSaving = false;
                                e.printStackTrace();
                            }
                            // The loaded snapshot is discarded rather than committed, since
                            // loading changes nothing, and that also releases it for the next
                            // open.
                            SnapshotCoordinator.getInstance().discardAndClose(
                                    mSnapshotsClient, snapshot)
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            handleException(e,
                                                    "There was a problem discarding the snapshot!");
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Returns the data when there is no conflict. On a conflict it starts asynchronous resolution
     * with a count of 1 and returns null, so the caller neither reads nor writes.
     */
    Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {

        Log.i(TAG, "RequestCode : " + String.valueOf(requestCode) );

        if (result.isConflict()) {
            // There was a conflict that Google Play could not resolve automatically. This
            // means we need to fetch the snapshot ourselves.
            Log.i(TAG, "Open resulted in a conflict!");
            processSnapshotOpenResult(requestCode, result, retryCount + 1);
            return null;
        } else {
            // There was no conflict, process the snapshot normally.
            return result.getData();
        }
    }

    /**
     * Keeps the snapshot with the later modification time, and the first snapshot on a tie.
     * Starting from a count of 1, nested calls reach 3, and that call's continuation throws
     * instead of recursing, so at most three resolutions are attempted. After resolving, a load
     * stores the text in m_saveString and a save writes it.
     */
    Task<Snapshot> processSnapshotOpenResult(final int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {
        if (result.isConflict()) {
            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
            Snapshot snapshot = conflict.getSnapshot();
            Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            Snapshot resolvedSnapshot = snapshot;
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata()
                    .getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }

            return Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                    .continueWithTask(
                            new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                                @Override
                                public Task<Snapshot> then(@NonNull Task<SnapshotsClient
                                        .DataOrConflict<Snapshot>> task)
                                        throws Exception {
                                    if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                        // Recursively attempt again
                                        return processSnapshotOpenResult(requestCode, task.getResult(), retryCount + 1);
                                    } else {
                                        // Retry count exceeded: fail the task
                                        throw new Exception("Could not resolve snapshot conflicts");
                                    }
                                }
                            });
        } else {
            // There was no conflict, return the task as a success
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());

            if(requestCode == RC_LOAD_SNAPSHOT){
                try {
                    m_saveString = new String(result.getData().getSnapshotContents().readFully());
                    Log.i(TAG, "Snapshot loaded.");

                } catch (IOException e) {
                    Log.e(TAG, "Error while reading snapshot contents: " + e.getMessage());
                }
            } else if(requestCode == RC_SAVE_SNAPSHOT){
                // A save that needed resolution is written here, after the conflict is settled,
                // with the current m_saveString.
                writeSnapshot(result.getData()).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "Snapshot saved!");
                        } else {
                            handleException(task.getException(), "write_snapshot_error");
                        }
                    }
                });
            }
            return source.getTask();
        }
    }

    /**
     * Needs a cached account and isConnected. A failed open was already reported, and a conflict
     * leaves the write to processSnapshotOpenResult.
     */
    void saveSnapshot(final SnapshotMetadata snapshotMetadata) {
        Log.d(TAG, "saveSnapshot");
        if( isSignedIn() != true || isConnected != true ){
            return;
        }
        waitForClosedAndOpen(snapshotMetadata)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        // A failed open is already reported by waitForClosedAndOpen.
                        if (!task.isSuccessful()) return;
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                        Snapshot snapshotToWrite = processOpenDataOrConflict(RC_SAVE_SNAPSHOT, result, 0);
                        if (snapshotToWrite != null) {

                            // Write the new contents to the snapshot.
                            Log.d(TAG, "Writing data to snapshot: " + snapshotToWrite.getMetadata().getUniqueName());
                            writeSnapshot(snapshotToWrite)
                                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                        @Override
                                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                            if (task.isSuccessful()) {
                                                Log.i(TAG, "Snapshot saved!");
                                            } else {
                                                handleException(task.getException(), "write_snapshot_error");
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Writes m_saveString with the platform default charset and commits through the coordinator
     * with a description holding the current time, which also closes the snapshot.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {
        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents().writeBytes(m_saveString.getBytes());

        // Save the snapshot.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();
        return SnapshotCoordinator.getInstance()
                .commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    /**
     * The text is stored before the asynchronous save so that the write, which runs later, uses
     * it. Each call overwrites it, so the latest call's data is what gets written.
     */
    private void saveGameData( String data ) {
        if( isConnected != true || !isSignedIn())return;
        m_saveString = new String(data);

        saveSnapshot(null);
    }

    /**
     * Wraps handleException so that each failure shows the same dialog while logging the given
     * details.
     */
    private OnFailureListener createFailureListener(final String string) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, string);
            }
        };
    }

    /**
     * Request code for the interactive sign-in, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    public InvitationsClient mInvitationsClient = null;
    public RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;

    private SnapshotsClient mSnapshotsClient = null;
    /**
     * The last account seen by onConnected, used only for its identity check.
     */
    GoogleSignInAccount mSignedInAccount = null;

    // Client used to interact with Google APIs.
    public GoogleSignInClient mGoogleSignInClient;

}
