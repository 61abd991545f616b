package com.obvora.drcomputer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.obvora.drcomputer.tool.LeaderboardEntry;
import com.obvora.drcomputer.tool.LeaderboardScroll;
import com.obvora.framework.Screen;
import com.obvora.framework.impl.GLGame;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.SetOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameActivity extends GLGame
{
    static final String TAG="GameActivity";
    /**
     * Version number sent in the "R" handshake message; when the two peers' numbers differ, the
     * older side leaves the room and is sent to the store page.
     */
    int verCode=35;
    public static final Random rand = new Random();
    public static final int rs=rand.nextInt(9999)+1;
    boolean bDebug=false;
    /**
     * Key of the last Gaming room this client created or joined; leaveRoom and
     * startQuickOnlineGame delete that node again by key, so a room left behind is removed on the
     * next attempt.
     */
    private String strLastGamingRoom = null;
    boolean firstTimeCreate = true;
    /**
     * Created lazily by getStartScreen; nearly every method and callback checks it for null
     * because database and sign-in callbacks can arrive before it exists.
     */
    GameScreen mygame = null;
    private AdView gadView=null;
    private InterstitialAd interstitial =null;
    LeaderboardLoader mPublic=null;
    /**
     * Becomes true once the banner view has been added to frameLayout; after that CheckAd only
     * toggles the banner's visibility and never adds it again.
     */
    boolean bAdmobAttached=false;
    public static AdStatusListener adlistener;
    /**
     * Replaced as a whole by loadLocal and by processStateLoaded when the cloud copy wins, so
     * other code must read this field each time rather than keep a reference to an old object.
     */
    public static SaveData mSaveGame = new SaveData();
    /**
     * Set true on every completion path of the cloud load, including a missing document or a
     * failed fetch. saveToCloud refuses to write and the reset dialog refuses to open until it is
     * true, so the cloud copy is compared before it can be replaced.
     */
    public static boolean mAlreadyLoadedState=false;
    /**
     * Set by onPause and onStop, cleared by onStart and onResume; CheckAd uses it to keep counting
     * down an online match while the activity is in the background.
     */
    public static boolean bPauseOrStop=false;
    public static boolean bSignedIn=false;
    /**
     * Time of the last throttled cloud upload; saveSetting without force uploads at most once
     * every 40 seconds.
     */
    long lastCloudSaveTime=0;
    /**
     * Snapshot of the clock refreshed only at the start of each CheckAd tick, so every timer that
     * reads it has roughly 300 ms resolution and stays still between ticks.
     */
    private long curTime=System.currentTimeMillis();
    /**
     * Time the last interstitial was shown or dismissed; showInterstitial measures its 90 or 150
     * second cooldown from here.
     */
    private long lastshowInterstitialTime;
    /**
     * Set when the player asks for an online match while signed out; processStateLoaded turns it
     * back into g_bStartOnlineMatch once the cloud save has arrived, so the match starts after
     * sign-in.
     */
    boolean bNeedToStartAutomatchAfterSignIn=false;
    /**
     * True for the side that created the Gaming room. The creator writes to ToJoiner and reads
     * ToCreator; the joiner does the reverse.
     */
    boolean bCreator=false;
    /**
     * True only when the search was started with a typed channel from 100 to 999; a version
     * mismatch cancels the match only in this case when the local version is newer.
     */
    boolean bFriendlyMatch=false;
    /**
     * Set by the .info/connected listener when the local database connection drops and cleared by
     * startOnlineGame; onDisconnected uses it to tell a local loss from the opponent leaving.
     */
    boolean bDisconnectedOnGame=false;
    /**
     * Gates sendMessage and the ping and timeout checks in CheckAd; the joiner sets it on a
     * successful join, the creator when the "S" message arrives.
     */
    boolean mMultiPlayer=false;
    /**
     * Reused map for each outgoing message; sendMessage clears it first, so each update carries
     * exactly one child.
     */
    Map<String, Object> post = new HashMap<>();
    /**
     * Per-instance flags so each achievement unlock call is made at most once while this activity
     * lives; a new activity instance sends the unlocks again for already-met thresholds.
     */
    boolean bUnlock1=false;boolean bUnlock2=false;boolean bUnlock3=false;boolean bUnlock4=false;boolean bUnlock5=false;
    boolean bUnlock6=false;boolean bUnlock7=false;boolean bUnlock8=false;boolean bUnlock9=false;boolean bUnlock10=false;
    boolean bUnlock11=false;boolean bUnlock12=false;boolean bUnlock13=false;boolean bUnlock14=false;boolean bUnlock15=false;boolean bUnlock16=false;
    private static final int RC_SIGN_IN = 9001;
    Handler handle;
    Runnable checkAdTask;
    Runnable rFinal;
    Runnable rSender;
    private long lastLoadMoreHighScoreTime;
    private long lastRefreshHighScoreTime;
    /**
     * Ping timestamps: any outgoing message counts as a sent ping and any incoming message as a
     * received one; 3 s without sending triggers a ping, and 20 s without receiving triggers
     * onDisconnected.
     */
    private long lastPingSentTime;
    private long lastPingReceivedTime;
    private GoogleSignInClient mGoogleSignInClient=null;
    GoogleSignInAccount mSignedInAccount=null;
    /**
     * Start time of the current search, used only to report search duration to analytics.
     */
    private long lastAutoMatchCreateTime;
    /**
     * Key for the next outgoing message, so each message is a separate child under the peer's
     * inbox; it is reset to 0 whenever a room is created or joined.
     */
    private int iSendCount=0;
    /**
     * 0 for public matchmaking, 100 to 999 for a friendly channel; searchRoom only joins waiting
     * rooms with the same channel, and the AI fallback in CheckAd runs only on channel 0.
     */
    private int iChannel=0;
    /**
     * Seconds of search before an AI opponent is substituted; startQuickOnlineGame re-rolls it to
     * a value from 9 to 28 for each search.
     */
    private int iNextMatchTimeAI=10;
    private DatabaseReference room=null;
    private DatabaseReference roomWait=null;
    /**
     * Server clock offset in milliseconds from .info/serverTimeOffset, added to the local clock
     * when FirebaseCreateRoom stamps a new room.
     */
    public static int iBiasedTime=0;
    private FirebaseFirestore db;
    private FirebaseAnalytics mFirebaseAnalytics;
    FirebaseDatabase database;
    ChildEventListener mListenerMessage;
    ValueEventListener mListenerRoom, mListenerConnected, mListenerTimeOffset;
    /**
     * Guards sign-in and sign-out: a second request while it is set clears the flag and returns
     * instead of starting another attempt, so the next request can proceed.
     */
    public static boolean bConnecting=false;
    /**
     * Defaults until a Play Games player is loaded. CheckAd refuses to start online matches while
     * the name is still "Player", and the cloud, matchmaking and leaderboard paths require an id
     * of at least five characters, so the default "id" blocks them.
     */
    public static String myName = "Player";
    public static String myID = "id";
    /**
     * Request code for the achievements screen; onActivityResult only handles RC_SIGN_IN, so this
     * result is ignored.
     */
    static final int RC_UNUSED = 5001;
    private AchievementsClient mAchievementsClient=null;
    private LeaderboardsClient mLeaderboardsClient=null;
    /**
     * Receives the signed-in player's own leaderboard entry, from onConnected and after an
     * immediate score submission, and applies it only when the holder's id matches myID.
     */
    private OnSuccessListener<AnnotatedData<LeaderboardScore>> mPlayerScoreResultCallback = new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
    {
        @Override
        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScore)
        {
            LeaderboardScore score = leaderboardScore.get();
            if(score==null)return;
            if(score.getScoreHolder().getPlayerId().equalsIgnoreCase(myID))
            {
                int iRank = (int)score.getRank();
                // A rank of 0 or 1 is reported as 0 unless the rating is at least 18000; for
                // example, rank 1 at rating 17500 is stored as 0.
                if(iRank<2 && mSaveGame.iGetRating()<18000)iRank=0;
                if (Assets.gpMyRank==null) Assets.gpMyRank=new LeaderboardEntry();
                // The old rank is read before setData overwrites it so the two can be compared for
                // the rank-up toast below.
                int iRankOld = Assets.gpMyRank.rank;
                Assets.gpMyRank.setData(score.getScoreHolderDisplayName(), score.getScoreTag(), score.getRawScore(), iRank);
                if(mygame!=null)
                {
                    if(mygame.board!=null)
                    {
                        mygame.board.me.iRank=iRank;
                    }
                }
                // The toast fires only when the previous rank was above 1 and the new rank is
                // smaller, for example 12 to 8.
                if(iRankOld>1 && iRankOld>iRank && mygame!=null)
                {
                    if(mygame.toast!=null)
                    {
                        mygame.toast.generate(iRankOld, iRank);
                    }
                }
            }
        }
    };

    /**
     * Builds the game screen once and picks its country code: the SIM or network ISO code from
     * getUserCountry, else the locale country. A locale of kr, jp, cn, tw or hk overrides both;
     * for example, SIM "us" with locale KR gives "kr".
     */
    @Override
    public Screen getStartScreen()
    {
        if(mygame==null)
        {
            mygame=new GameScreen(this);
            mygame.g_strCountry=getUserCountry();
            String country = Locale.getDefault().getCountry();
            if(mygame.g_strCountry==null)mygame.g_strCountry=country;
            if(country.equalsIgnoreCase("kr")) mygame.g_strCountry ="kr";
            if(country.equalsIgnoreCase("jp")) mygame.g_strCountry ="jp";
            if(country.equalsIgnoreCase("cn")) mygame.g_strCountry ="cn";
            if(country.equalsIgnoreCase("tw")) mygame.g_strCountry ="tw";
            if(country.equalsIgnoreCase("hk")) mygame.g_strCountry ="hk";
            mygame.SetTouchListener(glView);
        }

        return mygame;
    }
    /**
     * Clearing the account and both clients makes isSignedIn false, which in turn makes CheckAd
     * abandon any running auto-match on its next tick.
     */
    public void onConnectionFailed()
    {
        if(bDebug)Log.e(TAG,"onConnectionFailed");
        bConnecting=false;
        mSignedInAccount = null;
        mAchievementsClient=null;
        mLeaderboardsClient=null;
    }
    /**
     * Called from onResume; it returns at once when already signed in, and the result arrives
     * through onConnected or onConnectionFailed.
     */
    public void signInSilently()
    {
        if(isSignedIn())return;
        if(bConnecting)
        {
            bConnecting=false;
            return;
        }
        if(bDebug)Log.e(TAG,"signInSilently()");
        bConnecting=true;
        try
        {
            // The listener is tied to this activity, so the callback is skipped if the activity
            // has stopped before the task completes.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task)
                        {
                            if (task.isSuccessful())
                            {
                                if(bDebug)Log.e(TAG,"signInSilently(): success");
                                onConnected(task.getResult());
                            }
                            else
                            {
                                if(bDebug)Log.e(TAG,"signInSilently(): failure", task.getException());
                                onConnectionFailed();
                            }
                        }
                    });
        }catch (Exception e)
        {
            if(bDebug)Log.e(TAG,"signInSilently(): Exception");
            bConnecting=false;
        }
    }
    /**
     * Signed in means all three of the account, the achievements client and the leaderboards
     * client are present; onConnected sets them together and onConnectionFailed clears them
     * together.
     */
    private boolean isSignedIn()
    {
        if(mSignedInAccount==null)return false;
        if(mAchievementsClient==null)return false;
        if(mLeaderboardsClient==null)return false;
        return true;
    }
    public AlertDialog.Builder makeDialog()
    {
        return new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Dialog);
    }
    /**
     * Completes the interactive sign-in started by startUserInitiatedSignIn; on an ApiException
     * the status code is shown in a toast and the sign-in state is cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                onConnected(task.getResult(ApiException.class));
            }
            catch (ApiException apiException)
            {
                onConnectionFailed();
                try
                {
                    String message = "Sign in failed. " + apiException.getStatusCode();
                    Toast.makeText(GameActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e)
                {
                    if (bDebug)
                    Log.e(TAG, "Exception on Toast");
                }
            }
        }
    }
    /**
     * Stores the account and creates the game clients, then looks up the current player.
     * bConnecting stays true until that lookup completes. On success it sets name and id, starts
     * the cloud load and the leaderboard loads; a failed lookup or a null player clears everything
     * and signs out.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount)
    {
        if(bDebug)Log.e(TAG,"onConnected");
        bConnecting=true;
        mSignedInAccount = googleSignInAccount;
        mAchievementsClient =  Games.getAchievementsClient(this, mSignedInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(this, mSignedInAccount);
        Games.getPlayersClient(this, mSignedInAccount)
                .getCurrentPlayer()
                .addOnCompleteListener(
                        new OnCompleteListener<Player>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<Player> task)
                            {
                                bConnecting=false;
                                if (task.isSuccessful())
                                {
                                    Player player = task.getResult();
                                    if(player!=null)
                                    {
                                        myName = player.getDisplayName();
                                        myID = player.getPlayerId();
                                        loadFromCloud();
                                        if(mygame!=null)
                                        {
                                            if(mygame.board!=null)
                                            {
                                                mygame.board.me.cName=myName;
                                            }
                                        }
                                        // The player's own rank is fetched here only on the first
                                        // sign-in; later updates come through SubmitHighScore.
                                        if(Assets.gpMyRank==null && mLeaderboardsClient!=null)
                                        {
                                            mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                                                    .addOnSuccessListener(mPlayerScoreResultCallback);
                                        }
                                        // Loads the top 10 public all-time scores into the
                                        // leaderboard loader, marking it busy so refreshHighScore
                                        // and loadMoreLeaderboard do not start a second load.
                                        if(mPublic!=null)
                                        {
                                            if(mLeaderboardsClient!=null)
                                            {
                                                mPublic.bConnecting = true;
                                                mLeaderboardsClient.loadTopScores(getString(R.string.leaderboard),LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC,10).addOnSuccessListener(mPublic);
                                            }
                                        }
                                        return;
                                    }
                                }
                                // Reached when the lookup failed or returned no player.
                                onConnectionFailed();
                                signOut();
                            }
                        });
    }
    /**
     * Main-thread polling loop, first scheduled by onCreate and re-posting itself every 300 ms
     * until the activity finishes. curTime and bSignedIn are refreshed first because every check
     * below reads them. Each request flag from the game screen is cleared before its action so the
     * action runs once, even if it re-raises other flags for a later tick.
     */
    public void CheckAd()
    {
        curTime=System.currentTimeMillis();

        bSignedIn=isSignedIn();

        if(mygame!=null)
        {
            // Auto-matching needs the signed-in clients, so losing sign-in mid-search cancels the
            // search.
            if(!bSignedIn && mygame.g_bAutoMatching)
                leaveRoom();
            if(mygame.g_bShowMoreApps)
            {
                mygame.g_bShowMoreApps=false;
                try
                {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                    startActivity(myIntent);
                }catch (Exception e)
                {
                    if(bDebug)Log.e(TAG,"moreapps activity exception");
                }
            }
            if(mygame.g_bShowAchievements)
            {
                mygame.g_bShowAchievements=false;
                ShowAchievements();
            }
            if(mygame.g_bLoadMoreLeaderboard)
            {
                mygame.g_bLoadMoreLeaderboard=false;
                loadMoreLeaderboard();
            }
            if(mygame.g_bStartOnlineMatch)
            {
                mygame.g_bStartOnlineMatch=false;
                if(bSignedIn)
                {
                    // A match starts only once the cloud save has loaded or the local save shows
                    // resets or played games, and only after a real display name has replaced the
                    // default.
                    if(mAlreadyLoadedState || mSaveGame.iReset>0 || mSaveGame.getGameCount()>0)
                    {
                        if(!myName.equalsIgnoreCase("Player"))
                        {
                            mygame.g_fSandWatchTime=0;
                            mygame.convertFromSaveGameToMe();
                            startQuickOnlineGame();
                        }
                    }
                }
                else
                {
                    // When signed out, the request is remembered and replayed by
                    // processStateLoaded after sign-in and the cloud load finish.
                    bNeedToStartAutomatchAfterSignIn = true;
                    startUserInitiatedSignIn();
                }
            }
            if(mygame.g_bSendGameOver)
            {
                // The reason is copied before the flag fields are reset, because sendGameOver
                // needs the value.
                int iTemp = mygame.g_iGameOverReason;
                mygame.g_iGameOverReason=0;
                mygame.g_bSendGameOver=false;
                sendGameOver((byte)iTemp);
            }
            if(mygame.g_bWantToRematch)
            {
                mygame.g_bWantToRematch=false;
                sendRequestRematch();
            }
            if(mygame.g_bSendMyInfo)
            {
                mygame.g_bSendMyInfo=false;
                sendMyInfo();
            }
            // Score snapshot taken before clearing the field; 0 means no submission is pending.
            long lTemp = mygame.g_lSubmitHighScore;
            if(lTemp>0)
            {
                mygame.g_lSubmitHighScore=0;
                SubmitHighScore(lTemp);
            }

            if(mygame.g_bCancelAutomatch)
            {
                mygame.g_bCancelAutomatch=false;
                leaveRoom();
            }
            if(mygame.g_bWantToSignOut)
            {
                mygame.g_bWantToSignOut=false;
                leaveRoom();
                signOut();
            }
            if(mygame.g_bWantToSignIn)
            {
                mygame.g_bWantToSignIn=false;
                startUserInitiatedSignIn();
            }
            int emoticon = mygame.g_iEmoticonToSend;
            if(emoticon>0)
            {
                mygame.g_iEmoticonToSend=0;
                sendEmoticon((byte)emoticon);
            }
            // Leaving the post-match screen also leaves the room and uses the shorter 90 s
            // interstitial cooldown; other exits use 150 s.
            if (mygame.g_bWantToExit)
            {
                mygame.g_bWantToExit=false;
                if(mygame.g_iGameMode==GameScreen.GAMEMODE_MULTIENDING)
                {
                    leaveRoom();
                    showInterstitial(true);
                }
                else showInterstitial(false);
                mygame.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
            }
            // The interstitial attempt comes before startOfflineGame, so an ad that shows covers
            // the start of the offline game.
            if (mygame.g_bShowInterstitial) {
                mygame.g_bShowInterstitial=false;
                showInterstitial(false);
                mygame.startOfflineGame();
            }
            // The first sign-in prompt waits until the profile tab has been shown for more than
            // 0.3 s. A mismatch from verifyPackageName closes the activity instead.
            if(mygame.g_bNeedToSignInAfterInitApp)
            {
                if(mygame.g_iGameMode == GameScreen.GAMEMODE_TAB_PROFILE)
                {
                    if(mygame.g_fModeTime>0.3f)
                    {
                        mygame.g_bNeedToSignInAfterInitApp=false;
                        if(verifyPackageName())finish();
                        else
                        {
                            if(!bSignedIn)
                            {
                                startUserInitiatedSignIn();
                            }
                        }
                    }
                }
            }
            if(mygame.g_bWantToRefreshHighScore)
            {
                mygame.g_bWantToRefreshHighScore=false;
                refreshHighScore();
            }
            if(mygame.g_bWantToRate)
            {
                mygame.g_bWantToRate=false;
                try
                {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(myIntent);
                }catch (Exception e)
                {

                }
            }
            if(mygame.g_bWantToChannel)
            {
                mygame.g_bWantToChannel=false;
                if(bSignedIn)
                {
                    dialogChannel();
                }
                else
                {
                    startUserInitiatedSignIn();
                }
            }
            if(mygame.g_bNeedBackUpNow)
            {
                mygame.g_bNeedBackUpNow=false;
                saveSetting(true);
            }
            if(mygame.g_bNeedBackUp)
            {
                mygame.g_bNeedBackUp=false;
                saveSetting();
            }
            if(mygame.g_bUnlockAchievement) {
                mygame.g_bUnlockAchievement=false;
                unlockAchievements();
            }
            // Reset requires sign-in, a rating under 15000, fewer than 3 earlier resets and a
            // loaded cloud state; dialogReset checks the same conditions again when OK is pressed.
            if(mygame.g_bWantToReset) {
                mygame.g_bWantToReset=false;
                if(bSignedIn)
                {
                    if(mSaveGame.iGetRating()<15000)
                    {
                        if(mSaveGame.iReset<3)
                        {
                            if(mAlreadyLoadedState)
                            {
                                dialogReset();
                            }
                        }
                    }
                }
            }
            if(mygame.g_bGoToRate) {
                mygame.g_bGoToRate=false;
                dialogRate();
            }

            // while paused, the match clock keeps running
            if(bPauseOrStop)
            {
                if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE)
                {
                    if(mygame.board!=null)
                    {
                        // Each tick removes 0.3 s, matching the 300 ms period, from both clocks.
                        // The final score is requested once when the local clock crosses from
                        // positive to zero or below, for example 0.2 to -0.1. The match ends as
                        // time-over once the clock falls below -2.0, giving the final-score
                        // exchange time to finish.
                        float fOldTime = mygame.board.me.fTimeLeft;
                        mygame.board.me.fTimeLeft-=0.3f;
                        mygame.board.opp.fTimeLeft-=0.3f;
                        if(fOldTime>0)
                        {
                            if(mygame.board.me.fTimeLeft<=0)
                            {
                                mygame.g_bSendFinalScore=true;
                            }
                        }
                        if(mygame.board.me.fTimeLeft<-2.0f)
                        {
                            mygame.onMultiFinished(GameScreen.GAMEOVER_TIMEOVER);
                        }
                    }
                }
            }

            // Outgoing pings keep the peer's 20 s timeout from firing; the local timeout treats 20
            // s without any incoming message as a disconnection.
            if(mMultiPlayer)
            {
                if(curTime-lastPingSentTime>3000)sendPing();
                if(curTime-lastPingReceivedTime>20000)onDisconnected();
            }

            // On the public channel an AI opponent replaces the human search after
            // iNextMatchTimeAI seconds; any search, including a friendly one, is abandoned after
            // 40 seconds.
            if(mygame.g_bAutoMatching && mygame.g_fSandWatchTime>iNextMatchTimeAI && iChannel==0)
            {
                startOnlineGameAI();
            }
            if(mygame.g_bAutoMatching && mygame.g_fSandWatchTime>40)
            {
                leaveRoom();
            }

            // The banner is added once, after loading reaches 100, the ad has loaded and no online
            // match is on screen; after that the else branch only hides it during online play and
            // the post-match screen and shows it elsewhere.
            if(!bAdmobAttached && gadView!=null && adlistener!=null && mygame.g_iLoadingState>=100)
            {
                if(adlistener.bHasAd)
                {
                    if(mygame.g_iGameMode!=GameScreen.GAMEMODE_ONLINE && mygame.g_iGameMode!=GameScreen.GAMEMODE_MULTIENDING)
                    {
                        bAdmobAttached = true;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameLayout.addView(gadView, params);
                        gadView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                if(bAdmobAttached)
                {
                    if (mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE || mygame.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING) {
                        HideAd();
                    } else {
                        ShowAd();
                    }
                }
            }
            if(mygame.g_bWantToFinish)finish();
        }

        if(!isFinishing())
        {
            // Rescheduling at the end keeps one pending tick at a time; after finish() it stops.
            handle.postDelayed(checkAdTask, 300);
        }
    }
    /**
     * With no interstitial loaded, it only starts a load. It never shows during auto-matching, and
     * it waits 90 s (fast) or 150 s since the last show or dismissal. For example, 100 s after the
     * last ad, a fast request shows and a slow one does not.
     */
    private void showInterstitial(boolean fast)
    {
        int millis;
        if(interstitial ==null)
        {
            requestNewInterstitial();
            return;
        }
        if(mygame!=null)
        {
            if(mygame.g_bAutoMatching)return;
        }

        if(fast){millis=90000;}else{millis=150000;}
        if(curTime-lastshowInterstitialTime<millis)
        {
            return;
        }
        interstitial.show(this);
    }
    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example, 1080 px at density 2.75 gives 392.
     */
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this,adWidth);
    }
    void keepScreenOn()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Fetches the Users document for the player id and passes its "savedgame" string to
     * processStateLoaded; short or missing ids and a missing Firestore instance skip the load
     * without marking the state loaded.
     */
    void loadFromCloud()
    {
        if(myID==null)return;
        if(myID.length()<5)return;

        if(db==null)return;
        db.collection("Users").document(myID).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task)
                    {
                        if (task.isSuccessful())
                        {
                            DocumentSnapshot document = task.getResult();
                            if (document!=null)
                            {
                                if(document.exists())
                                {
                                    String strSave = document.getString("savedgame");
                                    processStateLoaded(strSave);
                                }
                            }
                            else
                            {
                                if(bDebug)Log.e(TAG, "No such document");
                            }
                        }
                        else
                        {
                            if(bDebug)Log.e(TAG, "get failed with ", task.getException());
                        }
                        // Marked loaded even when the fetch failed, so saving and resetting are
                        // not blocked forever; processStateLoaded also sets it on its own paths.
                        mAlreadyLoadedState=true;
                    }
                });
    }
    /**
     * Local saves go to this activity's private preferences under "gamestate"; loadLocal reads the
     * same key.
     */
    private void saveLocal()
    {
        SharedPreferences sharedPref = getPreferences(Activity.MODE_PRIVATE);
        mSaveGame.save(sharedPref, "gamestate");
    }
    public void loadLocal()
    {
        SharedPreferences sharedPref = getPreferences(Activity.MODE_PRIVATE);
        mSaveGame = new SaveData(sharedPref, "gamestate");
    }
    /**
     * Decides between the local save and the cloud string. The cloud copy wins when the local save
     * has no id, belongs to another id, has fewer resets, or has the same resets and fewer games.
     * Local sound and music settings are kept either way. For example, local resets 1 with 50
     * games against cloud resets 1 with 60 games adopts the cloud copy, while cloud resets 0
     * against local resets 1 keeps the local one.
     */
    private void processStateLoaded(String strIn)
    {
        // A null string, which includes a document without a "savedgame" field, keeps the local
        // save and still marks the state loaded.
        if(strIn==null)
        {
            mAlreadyLoadedState = true;
            return;
        }

        if(bDebug)Log.e(TAG,"OnStateLoaded OK");
        SaveData temp;
        try {
            temp = new SaveData(strIn);
        }catch (Exception e)
        {
            if(bDebug)Log.e(TAG,"OnStateLoaded Error");
            mAlreadyLoadedState = true;
            return;
        }

        int iNewGame=temp.getGameCount();
        int iOldGame=mSaveGame.getGameCount();
        // Sound and music choices are device settings, so they are copied from the local save
        // before any replacement.
        temp.musicDisabled=mSaveGame.musicDisabled;
        temp.soundDisabled=mSaveGame.soundDisabled;
        boolean bConflict=false;

        if(mSaveGame.myID!=null)
        {
            if (mSaveGame.myID.equals(myID))
            {
                if(temp.iReset>mSaveGame.iReset)
                {
                    bConflict=true;
                }
                else
                {
                    if(temp.iReset==mSaveGame.iReset)
                    {
                        if(iNewGame>iOldGame)
                        {
                            bConflict=true;
                        }
                    }
                }
            }
            else
            {
                bConflict=true;
            }
        }
        else
        {
            bConflict=true;
        }
        if(bDebug)Log.e(TAG, "Server win : "+bConflict);

        if(bConflict)
        {
            mSaveGame=temp;
            mSaveGame.myID=myID;

            // An adopted save with a best score above 5000 closes the activity before it is
            // applied to the game or stored locally.
            if(mSaveGame.iBestScore>5000)
            {
                finish();
                return;
            }

            if(mygame!=null)mygame.convertFromSaveGameToMe();

            saveLocal();
        }

        mAlreadyLoadedState=true;
        // Replays an online-match request that was made while signed out; CheckAd picks it up on
        // its next tick.
        if(bNeedToStartAutomatchAfterSignIn)
        {
            bNeedToStartAutomatchAfterSignIn=false;
            if(mygame!=null) {
                mygame.g_bStartOnlineMatch=true;
            }
        }
    }
    void dialogRate()
    {
        AlertDialog.Builder builder = makeDialog();
        builder.setTitle(getString(R.string.RateUs));
        builder.setMessage(getString(R.string.PleaseHelpUsToImprove));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                try
                {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(myIntent);
                }catch (Exception e)
                {

                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Leaves any room first, then asks for a channel. Only exactly three digits from 100 to 999
     * start a friendly search; for example, "012" parses to 12 and is rejected with the same hint
     * as a toast.
     */
    private void dialogChannel()
    {
        leaveRoom();

        final EditText textEdit = new EditText(this);
        AlertDialog.Builder builder = makeDialog();
        builder.setTitle(getString(R.string.PleaseInputTheChannelNumber));
        builder.setMessage(getString(R.string.PleaseInputNumberBetween));
        textEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(textEdit);
        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String str = textEdit.getText().toString();
                boolean b=false;
                if(str.length()==3)
                {
                    // This local variable shadows the field of the same name; the field itself is
                    // set inside startQuickOnlineGame.
                    int iChannel = Integer.parseInt(str);
                    if(iChannel>99 && iChannel<1000)
                    {
                        mygame.g_fSandWatchTime=0;
                        mygame.convertFromSaveGameToMe();
                        startQuickOnlineGame(iChannel);
                        b = true;
                    }
                }
                if(!b)
                {
                    try {
                        Toast.makeText(getApplicationContext(),getString(R.string.PleaseInputNumberBetween),Toast.LENGTH_LONG).show();
                    }catch (Exception ignored){}
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        final AlertDialog dialog = builder.create();

        // The keyboard is requested once the dialog is visible, because the text field has no
        // window before that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(textEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }
    /**
     * Shows how many resets remain (3 minus those used). On OK it checks the reset conditions
     * again, because they may have changed while the dialog was open, then resets, forces a cloud
     * upload and refreshes the game's copy of the stats.
     */
    private void dialogReset()
    {
        AlertDialog.Builder builder = makeDialog();
        builder.setMessage(getString(R.string.AreYouSureToReset)+"\n"+(3-mSaveGame.iReset)+getString(R.string.TimesLeft));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                if (bSignedIn)
                {

                    if (mSaveGame.iGetRating() < 15000)
                    {
                        if (mSaveGame.iReset < 3)
                        {
                            if (mAlreadyLoadedState)
                            {
                                mSaveGame.reset();
                                saveSetting(true);
                                if (mygame != null)
                                {
                                    mygame.convertFromSaveGameToMe();
                                }
                            }
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.ResetStats));
        alert.show();
    }
    /**
     * lastshowInterstitialTime starts 60 s in the past, so the first fast interstitial can show 30
     * s after launch and a slow one after 90 s. The banner is created only after the ads library
     * finishes initializing.
     */
    private void initAds()
    {
        bAdmobAttached=false;
        lastshowInterstitialTime=curTime-60000;
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                createAdmobView();
            }
        });
    }
    /**
     * Keeps one interstitial loaded: a load starts only when none is held, and after a dismissal
     * or a failed show the ad is dropped and a new load begins. A dismissal also restarts the
     * cooldown measured by showInterstitial.
     */
    public void requestNewInterstitial()
    {
        if(interstitial ==null)
        {
            InterstitialAd.load(this,getResources().getString(R.string.ad_inte_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
            {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    interstitial=interstitialAd;
                    interstitial.setImmersiveMode(true);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            super.onAdDismissedFullScreenContent();
                            lastshowInterstitialTime=curTime;
                            interstitial =null;
                            requestNewInterstitial();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            super.onAdFailedToShowFullScreenContent(adError);
                            interstitial=null;
                            requestNewInterstitial();
                        }
                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            super.onAdShowedFullScreenContent();
                            // Music is paused while the full-screen ad covers the game.
                            if(Assets.music!=null)Assets.music.pause();
                            lastshowInterstitialTime=curTime;
                        }
                    });
                }
            });
        }
    }
    /**
     * Creates and loads the banner but does not attach it; CheckAd adds it to the layout once the
     * game is ready, reading adlistener.bHasAd to know it loaded.
     */
    public void createAdmobView()
    {
        gadView = new AdView(this);
        gadView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdSize adSize = getAdSize();
        gadView.setAdSize(adSize);
        adlistener = new AdStatusListener();
        gadView.setAdListener(adlistener);
        gadView.setVisibility(View.VISIBLE);
        gadView.loadAd(new AdRequest.Builder().build());

        interstitial=null;
        requestNewInterstitial();
    }
    /**
     * The visibility check keeps the resume call from repeating on every CheckAd tick; HideAd
     * pairs pause with hiding in the same way.
     */
    public void ShowAd()
    {
        if(gadView==null)return;
        if (gadView.getVisibility()!=View.VISIBLE)
        {
            gadView.setVisibility(View.VISIBLE);
            gadView.resume();
        }
    }
    public void HideAd()
    {
        if(gadView==null)return;
        if (gadView.getVisibility()!=View.INVISIBLE)
        {
            gadView.pause();
            gadView.setVisibility(View.INVISIBLE);
        }
    }
    // returns true when the package name does not match the expected pattern
    boolean verifyPackageName()
    {
        // Only the length and a few fixed character positions are compared; an exception while
        // reading them counts as a mismatch, and CheckAd closes the activity on any mismatch.
        try
        {
            String strPackageName = getPackageName();
            if (strPackageName==null)return true;
            if (strPackageName.length()!=23)return true;
            if (strPackageName.charAt(3)!='.')return true;
            if (strPackageName.charAt(5)!='n')return true;
            if (strPackageName.charAt(6)!='s')return true;
            if (strPackageName.charAt(8)!='n')return true;
            if (strPackageName.charAt(10)!='h')return true;
            if (strPackageName.charAt(13)!='d')return true;
            if (strPackageName.charAt(15)!='c')return true;
            if (strPackageName.charAt(18)!='p')return true;
        }catch (Exception e)
        {
            return true;
        }
        return false;
    }
    /**
     * Unlocks achievements from the current save with strict comparisons: wins above 0, 9, 99 and
     * 999, streaks above 2, 4 and 9, and rating classes every 2000 points from 10000 to 24000. For
     * example, 10 wins unlock the first-win and 10-win achievements together. Each flag stops
     * repeat calls within this activity instance.
     */
    private void unlockAchievements()
    {
        if(!isSignedIn())return;
        int iWin = mSaveGame.iWin;
        int iStreak=mSaveGame.iStreak;
        int iRating=mSaveGame.iGetRating();

        if(!bUnlock1)
        {
            if(mSaveGame.getGameCount()>0)
            {
                bUnlock1=true;
                mAchievementsClient.unlock(getString(R.string.achievement_first_online_match));
            }
        }

        if(!bUnlock2)
        {
            if(iWin>0)
            {
                bUnlock2=true;
                mAchievementsClient.unlock(getString(R.string.achievement_first_win));
            }
        }
        if(!bUnlock3)
        {
            if(iWin>9)
            {
                bUnlock3=true;
                mAchievementsClient.unlock(getString(R.string.achievement_10_win));
            }
        }
        if(!bUnlock4)
        {
            if(iWin>99)
            {
                bUnlock4=true;
                mAchievementsClient.unlock(getString(R.string.achievement_100_win));
            }
        }
        if(!bUnlock5)
        {
            if(iWin>999)
            {
                bUnlock5=true;
                mAchievementsClient.unlock(getString(R.string.achievement_1000_win));
            }
        }
        if(!bUnlock6)
        {
            if(iStreak>2)
            {
                bUnlock6=true;
                mAchievementsClient.unlock(getString(R.string.achievement_3_winning_streak));
            }
        }
        if(!bUnlock7)
        {
            if(iStreak>4)
            {
                bUnlock7=true;
                mAchievementsClient.unlock(getString(R.string.achievement_5_winning_streak));
            }
        }
        if(!bUnlock8)
        {
            if(iStreak>9)
            {
                bUnlock8=true;
                mAchievementsClient.unlock(getString(R.string.achievement_10_winning_streak));
            }
        }
        if(!bUnlock9)
        {
            if(iRating>9999)
            {
                bUnlock9=true;
                mAchievementsClient.unlock(getString(R.string.achievement_class_e));
            }
        }
        if(!bUnlock10)
        {
            if(iRating>11999)
            {
                bUnlock10=true;
                mAchievementsClient.unlock(getString(R.string.achievement_class_d));
            }
        }
        if(!bUnlock11)
        {
            if(iRating>13999)
            {
                bUnlock11=true;
                mAchievementsClient.unlock(getString(R.string.achievement_class_c));
            }
        }
        if(!bUnlock12)
        {
            if(iRating>15999)
            {
                bUnlock12=true;
                mAchievementsClient.unlock(getString(R.string.achievement_class_b));
            }
        }
        if(!bUnlock13)
        {
            if(iRating>17999)
            {
                bUnlock13=true;
                mAchievementsClient.unlock(getString(R.string.achievement_class_a));
            }
        }
        if(!bUnlock14)
        {
            if(iRating>19999)
            {
                bUnlock14=true;
                mAchievementsClient.unlock(getString(R.string.achievement_expert));
            }
        }
        if(!bUnlock15)
        {
            if(iRating>21999)
            {
                bUnlock15=true;
                mAchievementsClient.unlock(getString(R.string.achievement_national_master));
            }
        }
        if(!bUnlock16)
        {
            if(iRating>23999)
            {
                bUnlock16=true;
                mAchievementsClient.unlock(getString(R.string.achievement_senior_master));
            }
        }
    }
    /**
     * Publishes the score to two places: a Firestore Leaderboards document merged with stats, a
     * server timestamp and an incremented submission count, and the Play Games leaderboard. When
     * the cached rank already holds a higher score, a plain submit is used without reloading the
     * rank. Otherwise an immediate submit is followed by a reload of the player's entry, which
     * updates the stored rank and may show the rank-up toast.
     */
    public void SubmitHighScore(long lScore)
    {
        if(myID!=null && db!=null)
        {
            if(mygame!=null)
            {
                // This path needs an id longer than five characters and a board, because the
                // country comes from the board's player.
                if (myID.length()>5 && mygame.board!=null) {
                    Map<String, Object> docData = new HashMap<>();
                    docData.put("name", myName);
                    docData.put("win", mSaveGame.iWin);
                    docData.put("lose", mSaveGame.iLose);
                    docData.put("draw", mSaveGame.iDraw);
                    docData.put("country", mygame.board.me.iCountry);
                    docData.put("score", mSaveGame.iGetRating());
                    docData.put("timestamp", FieldValue.serverTimestamp());
                    docData.put("count", FieldValue.increment(1L));
                    db.collection("Leaderboards").document(myID).set(docData, SetOptions.merge());
                }
            }
        }
        if(isSignedIn())
        {
            if(mygame!=null)
            {
                if(Assets.gpMyRank!=null)
                {
                    if(Assets.gpMyRank.score>lScore)mLeaderboardsClient.submitScore(getString(R.string.leaderboard), lScore,mygame.g_strSubmitHighScore);
                    else
                        mLeaderboardsClient.submitScoreImmediate(getString(R.string.leaderboard), lScore,mygame.g_strSubmitHighScore)
                            .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                                @Override
                                public void onSuccess(ScoreSubmissionData data)
                                {
                                    mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                                            .addOnSuccessListener(mPlayerScoreResultCallback);
                                }
                            });
                }
                else
                    mLeaderboardsClient.submitScoreImmediate(getString(R.string.leaderboard), lScore,mygame.g_strSubmitHighScore)
                            .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                                @Override
                                public void onSuccess(ScoreSubmissionData data)
                                {
                                    mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                                            .addOnSuccessListener(mPlayerScoreResultCallback);
                                }
                            });
                // The score tag is used for one submission only and cleared afterwards.
                mygame.g_strSubmitHighScore="";
            }
        }
    }
    public void ShowAchievements()
    {
        if(isSignedIn())
        {
            mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>()
            {
                @Override
                public void onSuccess(Intent intent)
                {
                    try
                    {
                        startActivityForResult(intent,RC_UNUSED);
                    }catch (Exception ignored){}
                }
            });
        }
        else
            startUserInitiatedSignIn();
    }
    public void saveSetting()
    {
        saveSetting(false);
    }
    /**
     * Always writes locally; the cloud upload needs sign-in and either bForceUpdate or 40 s since
     * the last upload. For example, two saves 10 s apart upload only the first unless the second
     * is forced.
     */
    public void saveSetting(boolean bForceUpdate)
    {
        saveLocal();
        if(isSignedIn())
        {
            if(bForceUpdate || curTime-lastCloudSaveTime>40000)
            {
                lastCloudSaveTime=curTime;
                saveToCloud();
            }
        }
    }
    /**
     * Overwrites the whole Users document with the two save strings, without merging. It refuses
     * to write before the cloud state has been loaded or when the id is too short.
     */
    void saveToCloud()
    {
        if(mSaveGame==null)return;
        if(mSaveGame.strToString==null)return;
        if(!mAlreadyLoadedState)return;
        if(bDebug)Log.e(TAG,"saveToCloud");
        if(myID==null)return;
        if(myID.length()<5)return;
        try
        {
            Map<String, Object> docData = new HashMap<>();
            docData.put("savedgame", mSaveGame.strToString);
            docData.put("game", mSaveGame.strToStringOrg);
            db.collection("Users").document(myID).set(docData);
        }catch (Exception ignored){}
    }
    /**
     * Tries to claim a waiting room and, if it succeeds, joins the paired Gaming room as the
     * non-creator. The result is ignored if the search has already ended. Any failure, abort or
     * unexpected value leaves the room.
     */
    void FirebaseJoinRoom(final String tempWaitingRoomName, final String tempGamingRoomName)
    {
        // claim the waiting room by switching its status from 0 to 1
        database.getReference("Waiting").child(tempWaitingRoomName).child("status").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // A missing status is committed unchanged, which reaches onComplete with a null
                // value and makes this client leave.
                if(mutableData.getValue() ==null){
                    return  Transaction.success(mutableData);
                }

                Long gm = (Long) mutableData.getValue();
                if(gm == null){
                    return  Transaction.success(mutableData);
                }
                if(gm == 1){
                    // Status 1 means another client already claimed this room, so the transaction
                    // aborts and onComplete leaves.
                    return  Transaction.abort();
                }else if(gm == 0){
                    mutableData.setValue(1);
                    return Transaction.success(mutableData);
                }
                return Transaction.abort();
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot)
            {
                if(!mygame.g_bAutoMatching)return;
                if (b && dataSnapshot != null)
                {
                    if(dataSnapshot.getValue() ==null)
                    {
                        if(bDebug)Log.e(TAG, "snapshot getValue null");
                        leaveRoom();
                        return;
                    }
                    long value= (Long) dataSnapshot.getValue();
                    if(value==1)
                    {
                        // After a successful claim the waiting entry is deleted so no other
                        // searcher can find it.
                        database.getReference("Waiting").child(tempWaitingRoomName).removeValue();
                        bCreator = false;
                        iSendCount=0;
                        // Both ping timers start from the join, so the 20 s timeout counts from
                        // now rather than from an old value.
                        lastPingSentTime=lastPingReceivedTime=curTime;
                        mMultiPlayer=true;
                        strLastGamingRoom = tempGamingRoomName;
                        room = database.getReference("Gaming").child(tempGamingRoomName);
                        room.child("Live").addValueEventListener(mListenerRoom);
                        room.child("ToJoiner").addChildEventListener(mListenerMessage);

                        // The joiner opens the handshake with "S" and its version; the creator
                        // answers "S" with its own version.
                        sendStart();
                        sendRandomNumber();
                    }
                    else
                    {
                        if(bDebug)Log.e(TAG, "value not 1, snapshot : "+dataSnapshot);
                        leaveRoom();
                    }
                }
                else
                {
                    if(bDebug)Log.e(TAG, "b : "+b+", snapshot : "+dataSnapshot);
                    leaveRoom();
                }
            }
        });
    }

    /**
     * Creates the Gaming room, then publishes a Waiting entry pointing to it. The room's Live
     * field is a yyyyMMddHHmmss stamp in GMT+9, adjusted by the server offset. The creator listens
     * on Live and on its ToCreator inbox; mMultiPlayer stays false until the joiner's "S" arrives,
     * so nothing is sent before that.
     */
    void FirebaseCreateRoom()
    {
        if(bDebug)Log.e(TAG, "Create Room");
        Map<String, Object> nowObject = new HashMap<>();
        // Fallback stamp used if formatting fails, so Live is never empty and mListenerRoom does
        // not read the new room as deleted.
        String today = "00000000000000";
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            Date currentTime = new Date(System.currentTimeMillis()+iBiasedTime);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+9"));
            today = formatter.format(currentTime);
        }catch (Exception ignored)
        {

        }
        nowObject.put("Live", today);
        final String newkeyGaming = database.getReference("Gaming").push().getKey();
        if(newkeyGaming==null)
        {
            leaveRoom();
            return;
        }
        database.getReference("Gaming").child(newkeyGaming).setValue(nowObject).addOnCompleteListener(new OnCompleteListener<Void>()
        {
                @Override
                public void onComplete(@NonNull Task<Void> task)
                {
                    // the search may have ended while the room was being written
                    if(!mygame.g_bAutoMatching)
                    {
                        database.getReference("Gaming").child(newkeyGaming).removeValue();
                        return;
                    }
                    if (task.isSuccessful())
                    {
                        Map<String, Object> docData = new HashMap<>();
                        docData.put("channel",iChannel);
                        docData.put("status",0);
                        docData.put("room",newkeyGaming);

                        // The room fields are set before the Waiting entry exists, so a joiner's
                        // first message finds the listeners already attached.
                        bCreator = true;
                        iSendCount=0;
                        strLastGamingRoom = newkeyGaming;
                        room = database.getReference("Gaming").child(newkeyGaming);
                        room.child("Live").addValueEventListener(mListenerRoom);
                        room.child("ToCreator").addChildEventListener(mListenerMessage);

                        String waitingRoomKey = database.getReference("Waiting").push().getKey();
                        if (waitingRoomKey==null)
                        {
                            leaveRoom();
                            return;
                        }
                        else
                        {
                            roomWait = database.getReference("Waiting").child(waitingRoomKey);
                        }
                        database.getReference("Waiting").child(waitingRoomKey).setValue(docData)
                                .addOnCompleteListener(new OnCompleteListener<Void>()
                                {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task)
                                    {
                                        if (task.isSuccessful())
                                        {
                                            if(bDebug)Log.e(TAG, "Room Created");
                                        }
                                        else
                                        {
                                            if(bDebug)Log.e(TAG, "Room Creation failed.");
                                            leaveRoom();
                                        }
                                    }
                                });
                    }
                    else
                    {
                        leaveRoom();
                    }
                }
        });
    }
    /**
     * Reads the whole Waiting list and joins the first entry with status 0 on the same channel.
     * Entries missing status or channel fail when unboxed and are skipped by the catch. If nothing
     * matches, this client creates a room and waits.
     */
    void searchRoom()
    {
        if(database==null)return;
        database.getReference("Waiting").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>()
        {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task)
            {
                if(!mygame.g_bAutoMatching)return;
                if (task.isSuccessful())
                {
                    DataSnapshot data = task.getResult();
                    if(bDebug)Log.e(TAG, "data : "+data);
                    for (DataSnapshot document : data.getChildren())
                    {
                        if(document!=null)
                        {
                            try
                            {
                                long status= document.child("status").getValue(Long.class);
                                long channel = document.child("channel").getValue(Long.class);
                                if(status==0 && channel==iChannel)
                                {
                                    FirebaseJoinRoom(document.getKey(), document.child("room").getValue(String.class));
                                    return;
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    FirebaseCreateRoom();
                }
                else
                {
                    leaveRoom();
                    if(bDebug)Log.e(TAG, "Error getting documents");
                }
            }
        });
    }
    /**
     * Writes one message under the peer's inbox with the send counter as its key, for example "2"
     * for the third message since the room was set up. It counts as a ping sent. The receiver
     * deletes each message after handling it.
     */
    void sendMessage(String msg)
    {
        if(room==null)return;
        if(!mMultiPlayer) return;

        lastPingSentTime=curTime;
        post.clear();
        post.put(Integer.toString(iSendCount), msg);
        room.child((bCreator)?"ToJoiner":"ToCreator").updateChildren(post);
        iSendCount++;
    }
    void sendStart()
    {
        sendMessage("S");
    }
    void sendRandomNumber()
    {
        sendMessage("R "+verCode);
    }
    /**
     * Format: "U card deckIndex score timeLeft" followed by 16 values, 21 tokens in all; the
     * receiver reads tokens 1 to 4 and then 16 values from index 5.
     */
    void sendMove(byte card,byte deckIndex)
    {
        if(mygame==null)return;
        if(mygame.board==null)return;

        String msg="U "+ card + " " + deckIndex+" "+mygame.board.me.iScore+" "+mygame.board.me.fTimeLeft;
        for(int i=0;i<16;i++)
        {
            msg+=" "+mygame.board.eqToSend[i];
        }

        sendMessage(msg);
    }
    void sendPing()
    {
        sendMessage("T");
    }
    /**
     * "B" followed by the 60 quiz values the creator generated, so both sides play the same quiz.
     */
    void sendGameBegin()
    {
        if(mygame==null)return;
        if(mygame.board==null)return;
        String msg="B";
        for(int i=0;i<60;i++)
        {
            msg+=" "+mygame.board.quizOnline.quiz[i];
        }
        sendMessage(msg);
    }
    void sendFinalScore()
    {
        if(mygame==null)return;
        if(mygame.board==null)return;
        sendMessage("F "+mygame.board.me.iScore);
    }
    /**
     * Marks the round ended locally right after telling the opponent.
     */
    void sendGameOver(byte iReason)
    {
        sendMessage("O "+iReason);
        setGameState(GameScreen.kGameStateRoundEnded);
    }
    /**
     * Rematch handshake: if an "A" from the opponent already arrived, the state is RematchOffered
     * and this side goes straight to waiting for round info and tries to start. Otherwise it waits
     * in RequestingForRematch until the opponent's "A" arrives.
     */
    void sendRequestRematch()
    {
        if(mygame==null)return;
        sendMessage("A");
        if(mygame.gameState == GameScreen.kGameStateRematchOffered) {
            setGameState(GameScreen.kGameStateWaitingForRoundInfo);
            tryStartGame();
        }
        else setGameState(GameScreen.kGameStateRequestingForRematch);
    }
    /**
     * Only emoticons 1 to 9 are sent; the receiver rejects others the same way.
     */
    void sendEmoticon(byte iIdx)
    {
        if(iIdx<1)return;
        if(iIdx>9)return;
        sendMessage("E " +iIdx);
    }
    /**
     * The name is the last field and may contain spaces; the receiver joins all tokens from index
     * 3 back together.
     */
    void sendMyProfile()
    {
        if(mygame==null)return;
        if(mygame.board==null)return;
        sendMessage("P "+mygame.board.me.iCountry+" "+mSaveGame.iGetRating()+" "+myName);
    }
    /**
     * Only the creator starts a round, and only from WaitingForRoundInfo. It uses the hard quiz
     * when both ratings are at least 12000; for example, 12500 against 11900 stays normal. It
     * sends the quiz and its stats, then starts locally, while the joiner starts when "B" arrives.
     */
    void tryStartGame()
    {
        if(mygame==null)return;
        if(mygame.board==null)return;
        if(bCreator) {
            if(mygame.gameState == GameScreen.kGameStateWaitingForRoundInfo)
            {
                int difficulty=QuizGenerator.DIFFICULTY_NORMAL;
                if(mSaveGame.iGetRating()>=12000 && mygame.board.opp.iRating>=12000)difficulty=QuizGenerator.DIFFICULTY_HARD;
                mygame.board.quizOnline.generate(difficulty);
                sendGameBegin();
                sendMyInfo();
                setGameState(GameScreen.kGameStateActive);
                startOnlineGame();
            }
        }
    }
    /**
     * Any incoming message, even a null one, refreshes the received-ping time. The first token
     * selects the handler. Parse errors are not caught here; they propagate to mListenerMessage,
     * which then skips deleting that message.
     */
    void onRealTimeMessageReceived(String msgReceived)
    {
        int i;
        lastPingReceivedTime=curTime;

        if(msgReceived==null)return;
        if(mygame==null)return;
        String[] parts = msgReceived.split(" ");
        if(parts[0].equals("U"))
        {
            byte card = Byte.parseByte(parts[1]);
            byte deckIndex = Byte.parseByte(parts[2]);
            int iOppScore=Integer.parseInt(parts[3]);
            float fSecLeft=Float.parseFloat(parts[4]);
            for(i=0;i<16;i++)
            {
                mygame.eqReceived[i] = Byte.parseByte(parts[i+5]);
            }
            mygame.onOpponentSolveQuiz(card, deckIndex,iOppScore,fSecLeft);
        }
        else
        if(parts[0].equals("F"))
        {
            mygame.board.opp.iScore=Integer.parseInt(parts[1]);
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE)
            {
                sendFinalScore();
            }
            mygame.onMultiFinished(GameScreen.GAMEOVER_TIMEOVER);
        }
        else
        if(parts[0].equals("E"))
        {
            byte iEmoticon = Byte.parseByte(parts[1]);
            if(iEmoticon<1 || iEmoticon>9)return;
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE || mygame.g_iGameMode==GameScreen.GAMEMODE_MULTIENDING)
            {
                if(mygame.emoticonOpp != null)
                {
                    mygame.g_fLastEmoticonTime = mygame.g_fAppTime - 17;
                    mygame.g_iEmoticonCount=0;
                    mygame.emoticonOpp.generate(iEmoticon);
                    Assets.playSound(Assets.soundPopup);
                }
            }
        }
        else
        if(parts[0].equals("S"))
        {
            if(bDebug)Log.e(TAG,"Received Start");

            mMultiPlayer=true;
            setGameState(GameScreen.kGameStateWaitingForRandomNumber);
            sendRandomNumber();
        }
        else
        if(parts[0].equals("R"))
        {
            // On a version mismatch it returns without sending a profile. A newer local version
            // cancels only friendly matches; an older local version always leaves, shows a toast
            // and opens the store page.
            int verCodeB=Integer.parseInt(parts[1]);
            if(verCode!=verCodeB)
            {
                if(verCode>verCodeB)
                {
                    if(bFriendlyMatch)
                    {
                        leaveRoom();
                        mygame.g_bAutoMatching=false;
                        try {
                            Toast.makeText(getApplicationContext(),R.string.MatchHasBeenCanceledBecauseOpponentHasOldVersion,Toast.LENGTH_SHORT).show();
                        }catch (Exception ignored){}
                    }
                }
                else
                {
                    leaveRoom();
                    mygame.g_bAutoMatching=false;
                    try {
                        Toast.makeText(getApplicationContext(),R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion,Toast.LENGTH_LONG).show();
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(myIntent);
                    }catch (Exception e)
                    {

                    }

                }
                return;
            }
            if(mygame.board!=null)
            {
                mygame.board.bFriendlyMatch=bFriendlyMatch;
            }

            // version same
            sendMyProfile();
            setGameState(GameScreen.kGameStateWaitingForProfile);
            // Reports search time to analytics with the rating bucket as a channel name, for
            // example 13450 becoming "channel13" and 7800 becoming "channel07". It is logged only
            // below bucket 40 and for 2 to 299 whole seconds.
            long timeSpent=(curTime-lastAutoMatchCreateTime)/1000;
            int iChannel=mSaveGame.iGetRating()/1000;
            if(bDebug)Log.e(TAG,"Elapsed Time : "+timeSpent);
            if(iChannel<40 && (timeSpent>1 && timeSpent<300) && !bDebug)
            {
                String strChannel;
                if(iChannel<10)
                {
                    strChannel="channel0"+iChannel;
                }else strChannel="channel"+iChannel;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID,strChannel);
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME,strChannel);
                bundle.putLong(FirebaseAnalytics.Param.VALUE, timeSpent);
                mFirebaseAnalytics.logEvent("select_item", bundle);
            }
        }
        else
        if(parts[0].equals("P"))
        {
            // Stores the opponent's profile and moves to WaitingForRoundInfo; both sides do this,
            // but tryStartGame proceeds only on the creator.
            mygame.board.opp.iCountry=Integer.parseInt(parts[1]);
            mygame.board.opp.iRating=Integer.parseInt(parts[2]);
            mygame.board.opp.cName=parts[3];
            for(i=4;i<parts.length;i++)
            {
                mygame.board.opp.cName+=" "+parts[i];
            }
            setGameState(GameScreen.kGameStateWaitingForRoundInfo);
            mygame.g_iEarlyGiveUp=0;
            tryStartGame();
        }
        else
        if(parts[0].equals("I"))
        {
            // The nine stats arrive in the order sendMyInfo writes them: rating, wins, losses,
            // draws, last-ten wins, losses and draws, streak and rank.
            mygame.board.opp.iRating=Integer.parseInt(parts[1]);
            mygame.board.opp.iWin=Integer.parseInt(parts[2]);
            mygame.board.opp.iLose=Integer.parseInt(parts[3]);
            mygame.board.opp.iDraw=Integer.parseInt(parts[4]);
            mygame.board.opp.iLastWin=Integer.parseInt(parts[5]);
            mygame.board.opp.iLastLose=Integer.parseInt(parts[6]);
            mygame.board.opp.iLastDraw=Integer.parseInt(parts[7]);
            mygame.board.opp.iStreak=Integer.parseInt(parts[8]);
            mygame.board.opp.iRank=Integer.parseInt(parts[9]);
            mygame.board.opp.setDisplayString(getResources());
        }
        else
        if(parts[0].equals("B"))
        {
            // The joiner copies the creator's 60 quiz values, starts the same round, then answers
            // with its own stats.
            setGameState(GameScreen.kGameStateActive);
            for(i=0;i<60;i++)
            {
                mygame.board.quizOnline.quiz[i]=Byte.parseByte(parts[i+1]);
            }
            startOnlineGame();
            sendMyInfo();
        }
        else
        if(parts[0].equals("O"))
        {
            // A game-over notice is applied only during online play, so a late one after the match
            // has ended is ignored.
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE)
            {
                setGameState(GameScreen.kGameStateRoundEnded);
                mygame.onMultiFinished(Byte.parseByte(parts[1]));
            }
        }
        else
        if(parts[0].equals("A"))
        {
            // The second "A" of a rematch: if this side had already asked, the round can start;
            // otherwise the offer is recorded for sendRequestRematch.
            if(mygame.gameState == GameScreen.kGameStateRequestingForRematch)
            {
                setGameState(GameScreen.kGameStateWaitingForRoundInfo);
                tryStartGame();
            }
            else
                setGameState(GameScreen.kGameStateRematchOffered);
        }
    }
    /**
     * Treated as the opponent giving up when it happens during online play, then the room is torn
     * down.
     */
    void onOpponentLeft()
    {
        if(mygame!=null)
        {
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE)
            {
                mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_OPP);
            }
        }
        leaveRoom();
    }
    /**
     * Ends any match or search and tears down the room. If still in online play, it tells the
     * opponent this side gave up and records that locally. It then deletes the waiting entry,
     * detaches the listener on the inbox matching bCreator, and deletes both the current and the
     * last Gaming room. Finally it stops auto-matching and resets the state to None, keeping a
     * Disconnected state set earlier.
     */
    void leaveRoom()
    {
        if(bDebug)Log.e(TAG,"leaveRoom");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(mygame!=null)
        {
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE)
            {
                sendGameOver((byte)GameScreen.GAMEOVER_GIVEUP_OPP);
                mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_ME);
            }
        }

        mMultiPlayer=false;
        if(roomWait!=null)
        {
            roomWait.removeValue();
            roomWait=null;
        }
        if(room!=null)
        {
            room.child("Live").removeEventListener(mListenerRoom);
            if(bCreator)
            {
                room.child("ToCreator").removeEventListener(mListenerMessage);
            }
            else
            {
                room.child("ToJoiner").removeEventListener(mListenerMessage);
            }
            if(bDebug)Log.e(TAG,"leavingRoom");
            room.removeValue();
            room=null;
        }
        try
        {
            // Deleting by the remembered key also removes a room whose reference was already
            // cleared.
            if(strLastGamingRoom!=null)database.getReference("Gaming/" + strLastGamingRoom).removeValue();
        } catch (Exception e)
        {
            if(bDebug)Log.e(TAG, "Exception on delete LastPlayRoom.");
        }
        if(mygame!=null)
        {
            mygame.g_bAutoMatching=false;
            if(mygame.gameState!=GameScreen.kGameStateDisconnected) setGameState(GameScreen.kGameStateNone);
        }
    }

    void setGameState(int state)
    {
        if(mygame!=null)
        {
            mygame.gameState=state;
        }
    }
    /**
     * Uses the SIM country when it is a two-letter code, otherwise the network country on non-CDMA
     * phones, lower-cased; returns null when neither is available or the lookup throws.
     */
    public String getUserCountry()
    {
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return null;
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {
        }
        return null;
    }
    /**
     * Loads the next 25 scores into the existing buffer, at most once every 3 s, only after a
     * first page exists and no load is in progress.
     */
    private void loadMoreLeaderboard()
    {
        if(curTime-lastLoadMoreHighScoreTime>3000)
        {
            if(mLeaderboardsClient!=null)
            {
                if(mPublic.scorebuffer!=null && !mPublic.bConnecting)
                {
                    lastLoadMoreHighScoreTime=curTime;
                    mPublic.bConnecting=true;
                    mLeaderboardsClient.loadMoreScores(mPublic.scorebuffer,25,0).addOnSuccessListener(mPublic);
                }
            }
        }
    }
    /**
     * Reloads the top scores, bypassing the cache, at most every 5 s, sized to what the tab
     * currently holds and clamped to 10 to 25; for example, 40 shown entries reload 25 and 3
     * reload 10.
     */
    void refreshHighScore()
    {
        if(mygame==null)return;
        LeaderboardScroll sc = mygame.tabinfoLeaderboard;
        if(sc==null)return;
        if(mPublic.bConnecting)return;
        if(mLeaderboardsClient==null)return;
        if(curTime-lastRefreshHighScoreTime<5000)return;
        int iMax = sc.maxindex;
        if(iMax>25)iMax=25;
        if(iMax<10)iMax=10;
        lastRefreshHighScoreTime=curTime;
        mPublic.bConnecting=true;
        mLeaderboardsClient.loadTopScores(getString(R.string.leaderboard),LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC,iMax,true).addOnSuccessListener(mPublic);
    }
    /**
     * Tries silent sign-in first and opens the interactive sign-in screen only if that fails; its
     * result returns through onActivityResult with RC_SIGN_IN.
     */
    void startUserInitiatedSignIn()
    {
        if (bConnecting)
        {
            if(bDebug)Log.e(TAG,"startUserInitiatedSignIn. bConnecting == true");
            bConnecting=false;
            return;
        }

        bConnecting=true;

        try
        {
            mGoogleSignInClient
                    .silentSignIn()
                    .addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task)
                        {
                            bConnecting=false;
                            if (task.isSuccessful())
                            {
                                if(bDebug)Log.e(TAG,"signInSilently(): success");
                                onConnected(task.getResult());
                            } else {
                                try {
                                    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                                }catch (Exception e) {
                                    if(bDebug)Log.e(TAG,"Exception on startAcitivity.");
                                }
                            }
                        }
                    });
        }catch (Exception e)
        {
            bConnecting=false;
        }
    }
    /**
     * The rank field is 0 until the player's own leaderboard entry has been loaded.
     */
    void sendMyInfo()
    {
        if(mygame==null)return;
        if(mygame.board==null)return;
        int rank=0;
        if(Assets.gpMyRank!=null)rank=Assets.gpMyRank.rank;
        sendMessage("I "+mSaveGame.iGetRating()+" "+ mSaveGame.iWin+" "+mSaveGame.iLose+" "+mSaveGame.iDraw+" "+mygame.board.me.iLastWin+" "+
                mygame.board.me.iLastLose+" "+mygame.board.me.iLastDraw+" "+mSaveGame.iStreak+" "+rank);
    }
    /**
     * A new match starts with the disconnect flag cleared and human-opponent mode; an interstitial
     * is preloaded for the end of the match.
     */
    void startOnlineGame()
    {
        bDisconnectedOnGame=false;
        if(mygame!=null)
        {
            mygame.g_bAIOnlineMode=false;
            mygame.startOnlineGame();
        }

        requestNewInterstitial();//preload ad
    }
    /**
     * Replaces a human search with a generated opponent. leaveRoom runs first so no room or
     * waiting entry is left behind. The opponent gets a rating from 7000 to 12999, a country from
     * 2 to 236 with the listed codes moved to 95, and a name made of two list entries plus a
     * number below 100000. Invented records and scores follow, and the quiz uses the same
     * difficulty rule as tryStartGame.
     */
    void startOnlineGameAI()
    {
        leaveRoom();
        setGameState(GameScreen.kGameStateActive);
        String[] opplist = { "Aspect","Kraken","Bender","Lynch","BigPapa","MadDog","Browser","ODoyle","Bruise","Psycho","Cannon",
                "Ranger","Clink","Ratchet","Cobra","Reaper","Colt","Rigs","Crank","Ripley","Creep","Hannibal","Daemon",
                "Falcon","Decay","Rubble","Diablo","Sasquatch","Doom","Scar","Dracula","Shiver","Dragon","Skinner","Fender",
                "Coffee","Fester","Slasher","Fisheye","Prometheus","Flack","Surge","Gargoyle","Sting","Grave","Trip","Gunner",
                "Trooper","Hash","Fang","Hashtag","Vein","Rocky","Void","Ironclad","Combat","Blonde","Wraith","Knuckles","Zero",
                "Steel","Kevlar","Lightning","Tito","BulletProof","FireBred","Titanium","Hurricane","Hornet","IronCut","Tempest",
                "IronHeart","SteelForge","Pursuit","SteelFoil","Rebellious","Upsurge","Uprising","Overthrow","Breaker",
                "Sabotage","Dissent","Subversion","Rebellion","Insurgent","Genius","AcidGosling","AdmiralTot",
                "Hercules","AirportHobo","AlleyFrog","Alpha","AlphaReturns","Angel","AngelsCreed","ArsenicCoo","Atomic",
                "Automatic","BabyBrown","Viper","BadBunny","Bazooka","Bearded","BeetleKing","BettyCricket","BitSentinel",
                "Bitmap","Lion","Blister","Outlaw","Blitz","Blood","Wolf","BoomBeach","BoomBlaster","Bootleg","Bowie",
                "Bowler","Screw","Ranger","Buckshot","BugBlitz","BugFire","Bugger","Scrapper","Javelin","Capital","Captain",
                "Celtic","Centurion","Cereal","Chasm","ChewChew","Blackout","Ballistic","Furore","Uproar","Fury","Ire",
                "Demented","Wrath","Madness","Schizo","Rage","Savage","Manic","Frenzy","Mania","Derange","CobraBite",
                "Cocktail","Sandbox","CommandX","Commando","CongoWire","CoolIris","CoolWhip","Cosmo","Scorpion","CrashTest",
                "CrazyEights","Returns","CrossThread","Snake","CupidDust","DaffyGirl","DahliaBumble","DaisyCraft",
                "Dancing","Dangle","Madman","DarkHorse","DarkSide","Combat","DayHawk","DesertHaze","Desperado",
                "DevilBlade","DevilChick","Dexter","Diamond","Digger","DiscoPotato","DiscoThunder","DiscoMate","DonStab","Socket",
                "Dredd","Drift","Maniac","DropStone","Dropkick","Sweep","Napoleon","Maximus","Khan","Leon","Leonidas","Dutch","Cyrus"};
        PlayerStats opp=mygame.board.opp;
        opp.iRating=rand.nextInt(6000)+7000;
        opp.iCountry=rand.nextInt(235)+2;
        switch (opp.iCountry)
        {
            case 8: case 10: case 46: case 48: case 72: case 100: case 143: case 146: case 152:
            case 153: case 154: case 156: case 158: case 171: case 180: case 221:
                opp.iCountry=95;
                break;
        }

        opp.cName=opplist[rand.nextInt(opplist.length)]+opplist[rand.nextInt(opplist.length)]+rand.nextInt(100000);
        opp.iLastWin=rand.nextInt(9)+1;
        // The last-ten record always sums to ten games, for example 7 wins and 3 losses.
        opp.iLastLose=10-opp.iLastWin;
        opp.iLastDraw=0;
        opp.iWin=opp.iLastWin+rand.nextInt(20)+1;
        opp.iLose=opp.iLastLose+rand.nextInt(20)+1;
        opp.iDraw=0;
        // Gives a streak of either -1 or 1.
        opp.iStreak=rand.nextInt(2)*2-1;
        opp.iRank=0;
        // Scores grow with rating: at rating 10000 the average is 70 to 119, and the best score is
        // that plus 70 to 169.
        opp.iAvgScore = rand.nextInt(50)+20+opp.iRating/200;
        opp.iBestScore=opp.iAvgScore+rand.nextInt(100)+20+opp.iRating/200;
        opp.setDisplayString(getResources());
        int difficulty=QuizGenerator.DIFFICULTY_NORMAL;
        if(mSaveGame.iGetRating()>=12000 && mygame.board.opp.iRating>=12000)difficulty=QuizGenerator.DIFFICULTY_HARD;
        mygame.board.quizOnline.generate(difficulty);
        startOnlineGame();
        // Set after startOnlineGame because that call resets AI mode to false.
        mygame.g_bAIOnlineMode=true;
        long timeSpent=(curTime-lastAutoMatchCreateTime)/1000;
        // Logged only for 2 to 89 whole seconds of search.
        if(mFirebaseAnalytics!=null && timeSpent>1 && timeSpent<90 && !bDebug)
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"aichannel");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, timeSpent);
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }
    /**
     * Uses the same bConnecting toggle as sign-in; whatever the result, the local account and
     * clients are cleared.
     */
    private void signOut()
    {
        if(bDebug)Log.e(TAG,"signOut");
        if(bConnecting)
        {
            bConnecting=false;
            return;
        }
        bConnecting=true;
        try
        {
            mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>()
            {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    bConnecting=false;
                    if(task.isSuccessful())
                    {
                        if(bDebug)Log.e(TAG,"signOut() : success");
                    }
                    onConnectionFailed();
                }
            });
        }catch (Exception e)
        {
            bConnecting=false;
        }
    }
    /**
     * Firebase is set up first because later steps and callbacks use db and database. The sign-in
     * client must exist before onResume calls signInSilently. The local save is loaded before any
     * cloud comparison can run. The first CheckAd tick is posted 2 s later on the main looper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAlreadyLoadedState=false;
        createFireBase();
        mGoogleSignInClient= GoogleSignIn.getClient(this,new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        initAds();
        Assets.init();
        loadLocal();
        mPublic=new LeaderboardLoader(this);

        checkAdTask = new Runnable()
        {
            @Override
            public void run()
            {
                CheckAd();
            }
        };
        // Runs on the UI thread when the GL thread raises g_iInfoToSend; fields 2 and 3 carry the
        // card and deck index for the move message.
        rSender=new Runnable()
        {
            @Override
            public void run() {
                if(mygame!=null)sendMove((byte)(mygame.g_iInfoToSend2),(byte)(mygame.g_iInfoToSend3));
            }
        };
        // Posted by onDrawFrame when the local clock runs out, so the final score is sent from the
        // UI thread.
        rFinal = new Runnable()
        {
            @Override
            public void run() {
                sendFinalScore();
            }
        };

        handle = new Handler(Looper.myLooper());
        handle.postDelayed(checkAdTask,2000);
    }
    void startQuickOnlineGame()
    {
        startQuickOnlineGame(0);
    }
    /**
     * Disables Firestore's local persistence so save reads are not answered from an on-device
     * cache, then creates the message, room, connection and time-offset listeners. The last two
     * stay attached until onDestroy.
     */
    void createFireBase()
    {
        db= FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(false)
                .build();
        db.setFirestoreSettings(settings);
        database = FirebaseDatabase.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Each message is handled and then deleted from this side's inbox. When handling throws,
        // the deletion is skipped.
        mListenerMessage = new ChildEventListener()
        {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName)
            {
                if(room==null) return;
                try{
                    String msg = snapshot.getValue(String.class);
                    onRealTimeMessageReceived(msg);
                    String key = snapshot.getKey();
                    if(key!=null)
                    {
                        if(room!=null)room.child((bCreator)?"ToCreator":"ToJoiner").child(key).removeValue();
                    }
                }
                catch (Exception e)
                {
                    if(bDebug)Log.e(TAG, "Exception onChildAdded.");
                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {}
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {}
            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {}
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        };
        // The Live field disappears when either side deletes the room, so a null value is read as
        // the opponent leaving.
        mListenerRoom = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                Object value=dataSnapshot.getValue();
                if(value==null)
                {
                    onOpponentLeft();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        };

        // Only a drop is recorded; the flag is cleared again only by startOnlineGame.
        mListenerConnected = FirebaseDatabase.getInstance().getReference(".info/connected").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                try
                {
                boolean connected = snapshot.getValue(Boolean.class);
                    if (!connected)
                    {
                        bDisconnectedOnGame = true;
                    }
                } catch (Exception e)
                {

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {

            }
        });
        mListenerTimeOffset = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                try {
                    Double offset = snapshot.getValue(Double.class);
                    // The offset arrives as milliseconds in a double and is truncated to an int.
                    iBiasedTime = (int) (double) offset;
                    if (bDebug)
                        Log.e(TAG, "iBiasedTime : " + iBiasedTime);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {

            }
        });
    }
    /**
     * Starts a search only when signed in with a real id, no room is held and no search is
     * running. It deletes any room left from before and rolls a new AI timeout of 9 to 28 seconds.
     * It keeps the screen on and uses the reserved channel only when it lies from 100 to 999,
     * marking the match friendly; any other value searches the public channel 0.
     */
    void startQuickOnlineGame(int iReservedChannel)
    {
        if(database==null)return;
        if(myID==null)return;
        if(myID.length()<5)return;
        if(!isSignedIn())return;
        if(mygame==null)return;
        if(room!=null)return;
        if(mygame.g_bAutoMatching)return;
        try
        {
            if(strLastGamingRoom!=null)database.getReference("Gaming/" + strLastGamingRoom).removeValue();
        } catch (Exception ignored)
        {

        }
        if(bDebug)Log.e(TAG, "startQuickFirebaseGame");
        iNextMatchTimeAI = rand.nextInt(20)+9;
        mygame.g_fSandWatchTime=0;
        mygame.g_bAutoMatching=true;
        bFriendlyMatch=false;
        mygame.board.bFriendlyMatch=false;
        iChannel=0;
        setGameState(GameScreen.kGameStateWaitingForMatch);
        lastAutoMatchCreateTime=curTime;
        keepScreenOn();
        if(iReservedChannel>99 && iReservedChannel<1000)
        {
            bFriendlyMatch=true;
            mygame.board.bFriendlyMatch=true;
            iChannel=iReservedChannel;
        }
        searchRoom();
    }

    /**
     * The first surface loads the assets; later surfaces, created after the GL context was lost,
     * reload them.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        super.onSurfaceCreated(gl, config);
        if (firstTimeCreate)
        {
            Assets.preload(this);
            firstTimeCreate = false;
        }
        else
        {
            if(bDebug) Log.e(TAG, "Assets reload");
            Assets.reload();
        }
    }
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        super.onSurfaceChanged(gl, width, height);
        if(mygame!=null)mygame.onSurfaceChanged();
    }
    @Override
    public void onStart()
    {
        if(bDebug)Log.e(TAG,"onStart");
        super.onStart();
        bPauseOrStop=false;
    }
    /**
     * Stopping the activity leaves the room, so an online match in progress counts as given up.
     */
    @Override
    public void onStop()
    {
        bPauseOrStop=true;
        if(bDebug)Log.e(TAG,"onStop");
        if(Assets.music!=null)Assets.music.pause();
        leaveRoom();
        super.onStop();
    }
    /**
     * Pausing cancels only a running search; a match keeps going with the clock drained by CheckAd
     * until onStop leaves the room.
     */
    @Override
    public void onPause()
    {
        bPauseOrStop=true;
        if(Assets.music!=null)Assets.music.pause();
        if(gadView!=null)gadView.pause();
        if(bDebug)Log.e(TAG,"onPause");
        if(mygame!=null)
        {
            if(mygame.g_bAutoMatching)
            {
                leaveRoom();
            }
        }
        super.onPause();
    }
    /**
     * Each resume tries a silent sign-in so returning players are reconnected without a prompt.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        bPauseOrStop=false;
        signInSilently();
        if(bDebug)Log.e(TAG,"onResume");
        if(gadView!=null)gadView.resume();
    }
    /**
     * Back from a main tab opens the exit screen; during online play or the post-match screen it
     * toggles the in-game menu; on the loading or exit screens it closes the activity; anywhere
     * else it returns to the profile tab.
     */
    @Override
    public void onBackPressed()
    {
        if(isFinishing())return;
        if(mygame==null)return;
        if(mygame.g_iGameMode==GameScreen.GAMEMODE_TAB_PROFILE || mygame.g_iGameMode==GameScreen.GAMEMODE_TAB_LEADERBOARD
                || mygame.g_iGameMode==GameScreen.GAMEMODE_TAB_OPTIONS)
        {
            mygame.changeGameMode(GameScreen.GAMEMODE_EXIT);
        }
        else
        {
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE || mygame.g_iGameMode==GameScreen.GAMEMODE_MULTIENDING)
            {
                mygame.toggleMenu();
            }
            else
            {
                if(mygame.g_iGameMode==GameScreen.GAMEMODE_LOADING || mygame.g_iGameMode == GameScreen.GAMEMODE_EXIT)
                {
                    finish();
                }
                else mygame.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
            }
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        super.onKeyUp(keyCode, event);
        if(mygame==null)return false;
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            if(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE || mygame.g_iGameMode==GameScreen.GAMEMODE_OFFLINE
                    || mygame.g_iGameMode==GameScreen.GAMEMODE_MULTIENDING) {
                mygame.toggleMenu();
            }
        }
        return false;
    }
    /**
     * Runs on the GL thread, so network sends are handed to the UI thread; each flag is cleared
     * first so one frame posts one send.
     */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        super.onDrawFrame(gl);
        if(mygame==null)return;
        if(mygame.g_iInfoToSend>0)
        {
            mygame.g_iInfoToSend=0;
            runOnUiThread(rSender);
        }
        if(mygame.g_bSendFinalScore)
        {
            mygame.g_bSendFinalScore=false;
            runOnUiThread(rFinal);
        }
    }
    /**
     * Leaves any room and saves locally before the Firebase listeners, music and banner are
     * released.
     */
    @Override
    public void onDestroy()
    {
        if(bDebug)Log.e(TAG,"onDestroy");
        leaveRoom();
        saveLocal();
        if(database!=null)
        {
            database.getReference(".info/connected").removeEventListener(mListenerConnected);
            database.getReference(".info/serverTimeOffset").removeEventListener(mListenerTimeOffset);
        }

        if(Assets.music!=null)Assets.music.dispose();
        if(gadView!=null)
        {
            gadView.destroy();
            gadView=null;
        }
        super.onDestroy();
    }

    /**
     * Lets the leaderboard tab recompute its entry count after new scores arrive.
     */
    public void onLeaderboardLoaded()
    {
        if (mygame!=null)
        {
            if(mygame.tabinfoLeaderboard!=null)mygame.tabinfoLeaderboard.refreshMaxIndex();
        }
    }
    /**
     * Called from the ping timeout in CheckAd. During online play it treats the silence as the
     * opponent leaving unless the local connection was seen dropping, in which case it leaves and
     * marks the state Disconnected. Outside online play it leaves and resets the state.
     */
    void onDisconnected()
    {
        boolean bMultiPlay;
        if(mygame==null)
        {
            bMultiPlay=false;
        }
        else
            bMultiPlay=(mygame.g_iGameMode==GameScreen.GAMEMODE_ONLINE);
        if(bMultiPlay)//game
        {
            if(!bDisconnectedOnGame)//opponent left
            {
                onOpponentLeft();
            }
            else //I left
            {
                leaveRoom();
                // Set after leaveRoom, because leaveRoom would otherwise overwrite it with None.
                setGameState(GameScreen.kGameStateDisconnected);
            }
        }
        else
        {
            leaveRoom();
            setGameState(GameScreen.kGameStateNone);
        }
    }
}
