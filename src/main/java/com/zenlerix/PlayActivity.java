/*
 * Runs one quiz session screen. It builds a question queue from the shared QuizManager, shows each
 * question in a randomly chosen presentation with a matching answer view and help buttons, and
 * handles answers, hints, popups and ads through the listener interfaces it implements. Progress
 * is kept in PreferenceStore: the queue, the index to resume from, the run's stars and coins, and
 * the coin balance. A later session therefore carries on from there. The flags popupOpen,
 * gameActive, resumeAllowed, leavingGame and adShowing are shared by the dialog, lifecycle and ad
 * callbacks, and they decide whether a pause dialog may open and whether taps are accepted.
 * createQuestionViews must run before setupGame, and setupGame before the first window focus,
 * which finishes the timer bar and shows the tile's first hint.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.answer.AnswerDecisionView;
import com.zenlerix.answer.AnswerPuzzleView;
import com.zenlerix.answer.DecisionPresenter;
import com.zenlerix.core.answers.BaseTile;
import com.zenlerix.core.answers.BlurQuestionView;
import com.zenlerix.core.answers.HousesTile;
import com.zenlerix.core.answers.ImageTile;
import com.zenlerix.core.answers.ScratchTile;
import com.zenlerix.core.answers.TextTile;
import com.zenlerix.core.help.AddAnswerHint;
import com.zenlerix.core.help.AddLetterHint;
import com.zenlerix.core.help.AddTimeHint;
import com.zenlerix.core.help.Hint;
import com.zenlerix.core.help.RemoveWrongHint;
import com.zenlerix.core.help.ScratchHint;
import com.zenlerix.core.help.SharpenHint;
import com.zenlerix.core.help.SkipHint;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.customComponents.CounterDrawable;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.customComponents.PauseDialog;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.model.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Extends AdActivity, whose ad callbacks (loadNativeAds, onCmsAdClosed, handleCmsResult,
 * onVideoCompleted) are overridden here and call through to it. It implements four listener
 * interfaces so that answer views, hints, tiles and preference changes report back to this
 * activity.
 */
public class PlayActivity extends AdActivity
        implements
        DecisionPresenter.AnswerListener,
        Hint.HintListener,
        BaseTile.TileListener,
        PreferenceStore.PrefsListener {
    /**
     * Created in onCreate. Every question, answer and help view is inflated from it with a null
     * parent, so their layout params are set by hand after they are added.
     */
    LayoutInflater inflater;
    /**
     * Candidate question views built once by createQuestionViews, each tagged with its type name.
     * pickRandomView returns one of these same instances, which is why loadNextQuestion empties
     * questionContainer before adding it again.
     */
    ArrayList<View> questionViews;

    View currentQuestionView;
    View answerView;

    /**
     * Rebuilt by setupHelpViews for every question and chosen by the question view's tag.
     * onWrongAnswer, onRevealCorrect and hint type 2 act on it.
     */
    BaseTile tile;
    /**
     * Answer input for the current question: a puzzle view for letter answers or a decision view
     * for multiple choice. It receives type 1 hints.
     */
    DecisionPresenter answerPresenter;

    /**
     * Its progress is in milliseconds, since the add-time hint animates it straight to the new
     * time left.
     */
    public ProgressBar timeProgressBar;
    CountDownTimer questionTimer;
    long timeLimit;               // total configured time for the question (ms)
    /**
     * Milliseconds remaining on the current question. Popup dismissals and loadNextQuestion hand
     * it back to onTimeUpdate.
     */
    public long timeLeft;
    long maxTimeLeft;             // cap for the add-time help
    int questionPosition;         // index in QuizManager.myQuestions
    Question currentQuestion;     // question currently shown
    Question loopQuestion;        // used for difficulty computation loops
    int currentStars;             // stars earned this run
    boolean popupOpen;            // true while any popup (pause/coins/shop) is open
    boolean gameActive;           // false once the run ends (FinishActivity starts, or Home)
    boolean pausedByLifecycle = false; // auto-pause flag used by onResume handling
    private ImageView error3;
    private ImageView error2;
    private ImageView error1;
    private LinearLayout difficultyContainer;
    private ImageView difficultyContainer3;
    private ImageView difficultyContainer2;
    private ImageView difficultyContainer1;
    private LinearLayout centerContainer;
    public RelativeLayout questionContainer;
    public RelativeLayout answerContainer;
    public LinearLayout helpContainer;
    private RelativeLayout adView;
    private RelativeLayout container;
    /**
     * Help buttons for the current question, in footer order. setupHelpViews rebuilds the list and
     * onHintFinished shrinks it.
     */
    ArrayList<Hint> helpItems;
    PauseDialog pauseDialog;
    /**
     * True for the scratch, houses, sharpen and no-cover presentations, and false for only_type.
     */
    public boolean lifelinesEnabled = false;
    /**
     * Lets onWindowFocusChanged do its setup only on the first focus gain.
     */
    boolean needsFocusSetup = true;
    public boolean resumeAllowed = true; // false while the shop or out-of-coins popup is open
    boolean adShowing = false;           // true between the CMS ad callbacks
    boolean leavingGame = false;         // true once we've started ending the run
    /**
     * Static, so one value is shared by every instance of the class and can be read from other
     * classes. onHintUsed accepts a skip only while it is true.
     */
    public static boolean inputEnabled = false;
    boolean resumeBlocked = false;
    /**
     * Set by onVideoCompleted and consumed by handleCmsResult, so coins are added only after a
     * video ran to its end.
     */
    boolean videoRewardPending = false;
    public long pendingReward;
    private RelativeLayout root;
    private RelativeLayout header;
    private RelativeLayout currentPlayCoinsContainer;
    private AutoResizeTextView currentPlayStars;
    private LinearLayout generalCoinsContainer;
    private AutoResizeTextView generalCoins;
    private ImageView pauseButton;
    private RelativeLayout gameStatusContainer;
    public LinearLayout errorsContainer;
    public double pauseCount; // increases on each pause; used for pause penalty tiers
    /**
     * Turned on by the first pause dialog or shop visit. While it is false, rewardPlayer ignores
     * pauseCount and pays full stars.
     */
    public boolean pauseFactorActive = false;
    private LinearLayout floatingDifficultyContainer;
    private ImageView floatingDifficulty3;
    private ImageView floatingDifficulty2;
    private ImageView floatingDifficulty1;
    /**
     * Rate per difficulty level added to the run's coin tally in rewardPlayer. The balance itself
     * rises by a fixed 2 per level.
     */
    private float coinsMultiplier = 2.0f;
    int counter;
    ShopDialog shopDialog;
    int coinsBalance; // coins balance read before the reward animation
    long questionStartTime; // used to compute time used
    long maxTimeForAnswer; // base time limit for stars maths
    boolean progressAnimating;    // the bar's animation after an answer is running
    boolean questionLocked;
    long timeLeftAtAnswer;        // time left when the current question was answered
    public boolean outOfCoinsActive;
    public int outOfCoinsCounter;

    /** Resolve and bind all runtime views used by the game. */
    private void bindViews() {
        floatingDifficultyContainer = findViewById(R.id.floatingDificulityContainer);
        floatingDifficultyContainer = findViewById(R.id.floatingDificulityContainer);
        floatingDifficulty3 = findViewById(R.id.floatingDificulity3);
        floatingDifficulty2 = findViewById(R.id.floatingDificulity2);
        floatingDifficulty1 = findViewById(R.id.floatingDificulity1);
        root = findViewById(R.id.root);
        adView = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        header = findViewById(R.id.header);

        currentPlayCoinsContainer = findViewById(R.id.currentPlayCoinsContainer);

        currentPlayStars = findViewById(R.id.currentPlayStars);
        generalCoinsContainer = findViewById(R.id.generalCoinsContainer);
        // Tapping the balance opens the shop, which stops input and counts as a pause, as the
        // pause dialog does.
        generalCoinsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            showShopDialog();
            }
        });
        generalCoins = findViewById(R.id.generalCoins);
        pauseButton = findViewById(R.id.pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPauseClicked();
            }
        });




        gameStatusContainer = findViewById(R.id.gameStatusContainer);
        errorsContainer = findViewById(R.id.errorsContainer);
        error3 = findViewById(R.id.error3);
        error2 = findViewById(R.id.error2);
        error1 = findViewById(R.id.error1);

        difficultyContainer = findViewById(R.id.dificulityContainer);
        difficultyContainer3 = findViewById(R.id.dificulityContainer3);
        difficultyContainer2 = findViewById(R.id.dificulityContainer2);
        difficultyContainer1 = findViewById(R.id.dificulityContainer1);
        centerContainer = findViewById(R.id.centerContainer);
        questionContainer = findViewById(R.id.questionContainer);
        answerContainer = findViewById(R.id.answerContainer);
        helpContainer =findViewById(R.id.helpContainer);
        timeProgressBar = findViewById(R.id.seekBarTimeLeft);

        // Must come after all the bindings above, since it sets images on the error and difficulty
        // views.
        setupDifficultyIcons();
    }


    /**
     * Draws the timer bar's skin at the bar's current width: a left cap, a middle slice stretched
     * between the caps, and a right cap. The height is the right cap's height plus 10 pixels. With
     * a width of 400 and caps 20 wide, the middle fills x 20 to 380. The width must already be
     * known, because createBitmap throws on zero, so onWindowFocusChanged runs this once after
     * layout.
     */
    private void setupProgressDrawable() {
        Bitmap counter_left = BitmapFactory.decodeResource(getResources(),
                R.drawable.counter_left);
        Bitmap counter_middle = BitmapFactory.decodeResource(getResources(),
                R.drawable.counter_middle);
        Bitmap counter_right = BitmapFactory.decodeResource(getResources(),
                R.drawable.counter_right);

        Bitmap progressDrawable = Bitmap.createBitmap(timeProgressBar.getWidth(),
                counter_right.getHeight() + 10, counter_right.getConfig());
        Canvas canvas = new Canvas(progressDrawable);

        // draw left
        canvas.drawBitmap(counter_left, 0, 0, null);

        // draw middle to fill
        canvas.drawBitmap(
                counter_middle,
                new Rect(0, 0, counter_middle.getWidth(), progressDrawable
                        .getHeight()), new Rect(counter_left.getWidth(), 0,
                        timeProgressBar.getWidth() - counter_right.getWidth(),
                        progressDrawable.getHeight()), null);

        // draw right
        canvas.drawBitmap(counter_right, timeProgressBar.getWidth()
                - counter_right.getWidth(), 0, null);

        CounterDrawable counterDrawable = new CounterDrawable(
                this);
        counterDrawable.setWidth(timeProgressBar.getWidth());

        BitmapDrawable background = new BitmapDrawable(getResources(),
                progressDrawable);
        // Clips the skin from the left in proportion to the drawable level, which ProgressBar
        // derives from progress over max. The skin is revealed as progress rises.
        ClipDrawable progress = new ClipDrawable(background, Gravity.LEFT, 1);

        // layer drawable
        Drawable[] progresses = new Drawable[2];
        progresses[0] = counterDrawable;
        progresses[1] = progress;
        LayerDrawable layerDrawable = new LayerDrawable(progresses);
        // These ids tell ProgressBar which layer is the background and which one to clip for
        // progress. Without them the skin would not follow progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        timeProgressBar.setProgressDrawable(layerDrawable);
    }




    /** Apply theme drawables from the resource pack to the header icons. */
    private void setupDifficultyIcons(){
        // Images are looked up by name in this package at run time, so any resource set that
        // provides these names restyles the header. getIdentifier returns 0 when a name is not
        // found.
        errorsContainer.setBackgroundResource(getResources().getIdentifier("question_counter_bg", "drawable", getPackageName()));
        error3.setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
        error2.setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
        error1.setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
        difficultyContainer.setBackgroundResource(getResources().getIdentifier("question_price_bg", "drawable", getPackageName()));
        difficultyContainer3.setImageResource(getResources().getIdentifier("question_price_coin", "drawable", getPackageName()));
        difficultyContainer2.setImageResource(getResources().getIdentifier("question_price_coin", "drawable", getPackageName()));
        difficultyContainer1.setImageResource(getResources().getIdentifier("question_price_coin", "drawable", getPackageName()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work, so coin changes reach onCoinsChanged on this activity.
        PreferenceStore.getInstance(getApplicationContext()).setListener((PreferenceStore.PrefsListener) this);
        setContentView(R.layout.activity_play);
        bindViews();


        inflater = LayoutInflater.from(this);
        currentStars = 0;
        currentPlayStars.setText(String.valueOf(currentStars));
        // Shows the stored coin balance, or 0 when none is saved yet.
        generalCoins.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue",0)));
        questionPosition = 0;
        // Parsed from a string resource. Long.valueOf throws NumberFormatException if the value is
        // not a plain integer.
        timeLimit = Long.valueOf(getString(R.string.inputTypeTimeDurationInMilliseconds));
        popupOpen = false;
        gameActive = true;
        pausedByLifecycle = false;
        // Taps stay blocked until startQuestion enables them.
        inputEnabled = false;
    }


    /** Compute points and the number of correct answers for all questions. */
    private void computeDifficulty(){
        for (int i = 0; i < QuizManager.getInstance().questions.size(); i++){

            loopQuestion = QuizManager.getInstance().questions.get(i);

            if(loopQuestion.answers.size() == 1){
                //puzzle
                loopQuestion.points = 4;
            } else {
                //quiz with answers
                loopQuestion.points = 5;
                int activeAnswers = 0;
                for (int j =0; j < loopQuestion.answers.size(); j++){
                    if(loopQuestion.answers.get(j).isCorrect()){
                        activeAnswers++;
                    }
                }

                if(activeAnswers>1){
                    //multi-answer
                    loopQuestion.points = 6;
                }
                loopQuestion.timeLimit = activeAnswers;


            }
        }
    }


    /** Pick & shuffle questions based on flags and percentage, persist queue and set starting index. */
    public void prepareQuestions() {
        // Number of questions open to the player: the indices 0 to freevalue - 1.
        int freevalue = 0;

        // Only the first run builds a queue. Later runs reload the saved one, so the order stays
        // the same between sessions.
        if (PreferenceStore.getInstance(getApplicationContext()).getBoolean("isFirstTimeValue",true)) {





            if(PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue",false)){
                freevalue = QuizManager.getInstance().questions.size();
            } else{
                // A truncated percentage of the question count: 200 questions at 30 percent give
                // 2.0 * 30 = 60 free indices.
                freevalue = (int)(QuizManager.getInstance().questions.size() / 100F * Integer.valueOf(QuizManager.getInstance().getValue("freeQuestionsPercent")));
            }

            for (int i = 0; i < freevalue; i++) {
                QuizManager.getInstance().myQuestions.add(i);
            }
            //sortnut kao stack, pa onda 5 na pozicije 1-5, onda ostale na random pozicije
            Collections.sort(QuizManager.getInstance().myQuestions);
            // The result holds freevalue entries: indices 0 to 4 in order, followed by the other
            // free indices shuffled. get(i) throws when fewer than 5 indices are free.
            ArrayList<Integer> integerArrayList = new ArrayList<>();
            for(int i =0; i <5; i ++){
                integerArrayList.add(QuizManager.getInstance().myQuestions.get(i));
            }
            QuizManager.getInstance().myQuestions.removeAll(integerArrayList);
            Collections.shuffle(QuizManager.getInstance().myQuestions);
            integerArrayList.addAll(QuizManager.getInstance().myQuestions);
            QuizManager.getInstance().myQuestions.clear();
            QuizManager.getInstance().myQuestions.addAll(integerArrayList);
            // The queue is persisted before the first-run flag is cleared, so the next launch
            // takes the else branch and finds a saved list.
            QuizManager.getInstance().saveMyQuestions(getApplicationContext());

            PreferenceStore.getInstance(getApplicationContext()).saveBoolean("isFirstTimeValue", false);
        } else {
            //get unlocked questions, do not shuffle
            QuizManager.getInstance().myQuestions.clear();
            // Replaces the list object held by QuizManager with the one read from preferences.
            QuizManager.getInstance().myQuestions = PreferenceStore.getInstance(getApplicationContext()).getIntList("myQuestionsValue");
        }


        // Resumes at the index saved when the last run moved on or went home. It must lie within
        // myQuestions, or get throws.
        questionPosition = PreferenceStore.getInstance(getApplicationContext()).getInt("lastQuestionIndexValue", 0);
        // Maps the queue position to a question index. With the queue [0,1,2,3,4,17,...] and
        // position 5, question 17 is shown.
        currentQuestion = QuizManager.getInstance().questions.get(QuizManager.getInstance().myQuestions.get(questionPosition));

    }


    public void onQuestionChanged(){

    }


    /**
     * Starts a run on screen. It zeroes the run's stored stars and coins, builds the queue and the
     * current question, scores all questions, shows the current question's difficulty coins, and
     * places a random presentation in questionContainer. prepareQuestions must come before
     * showDifficultyIndicators, which reads currentQuestion. Unlike loadNextQuestion, it adds
     * without clearing the container, so it suits only the first question.
     */
    public void setupQuestion(){
        PreferenceStore.getInstance(getApplicationContext()).saveInt("starsEarnedInCurrentGameTimeModeValue", 0);
        PreferenceStore.getInstance(getApplicationContext()).saveInt("coinsEarnedInCurrentGameValue", 0);
        prepareQuestions();
        computeDifficulty();
        showDifficultyIndicators();
        onQuestionChanged();
        currentQuestionView = pickRandomView();
        questionContainer.addView(currentQuestionView);
        // Centered MATCH_PARENT params are set after adding, because the view was inflated without
        // a parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentQuestionView.setLayoutParams(layoutParams);
    }


    /**
     * Puts pauseCount at 1 with the factor off. The first pause then brings it to 2, the tier that
     * applies pauseFactorAfterSecondUsage, and a second pause brings it to 3, the halved tier.
     */
    public void resetPauseState(){
        pauseFactorActive = false;
        pauseCount = 1;
    }




    /** Starts the run: the question queue, the first question's views and hints, the pause state. */
    public void setupGame(){
        // Must run first, because setupHelpViews reads the currentQuestionView and currentQuestion
        // set here.
        setupQuestion();
        setupHelpViews();
        resetPauseState();
    }

    /** Prepares the clock for the current question. */
    public void configureTimer(){

    }

    public void createCountdown(long miliseconds){

    }

    public void startTimer(){

    }

    public void stopTimer(){

    }

    /** The current question begins: input is taken. */
    public void startQuestion(){
        // enableInput still leaves input off if a popup opened in the meantime.
        enableInput();
    }

    /** Build the answer view and help items for the current question and bind them to the tile/answer presenters. */
    public void setupHelpViews(){
        // A fresh list for each question. The old hint views leave the footer when renderHelpItems
        // empties helpContainer.
        helpItems = new ArrayList<>();

        // The tag set in createQuestionViews decides the tile, answer view and hints. Each tag
        // matches at most one of the branches below.
        if (currentQuestionView.getTag().equals("scratchType")) {
            lifelinesEnabled = true;

            tile = new ScratchTile(currentQuestionView);
            answerView = inflater.inflate(R.layout.words_answer_item, null);
            answerPresenter = new AnswerPuzzleView(answerView);

            helpItems.add(new ScratchHint(inflater.inflate(R.layout.item_help, null)));
            AddLetterHint addLetterHint = new AddLetterHint(inflater.inflate(R.layout.item_help, null), currentQuestion);
            helpItems.add(addLetterHint);

            helpItems.add(new SkipHint(inflater.inflate(R.layout.item_help, null)));

        }

        if (currentQuestionView.getTag().equals("housesType")) {
            lifelinesEnabled = true;

            tile = new HousesTile(currentQuestionView);
            answerView = inflater.inflate(R.layout.words_answer_item, null);
            answerPresenter = new AnswerPuzzleView(answerView);

            helpItems.add(new AddTimeHint(inflater.inflate(R.layout.item_help, null)));
            helpItems.add(new AddLetterHint(inflater.inflate(R.layout.item_help, null), currentQuestion));
            helpItems.add(new SkipHint(inflater.inflate(R.layout.item_help, null)));
        }

        if (currentQuestionView.getTag().equals("sharpenType")) {
            lifelinesEnabled = true;

            tile = new BlurQuestionView(currentQuestionView);
            answerView = inflater.inflate(R.layout.words_answer_item, null);
            answerPresenter = new AnswerPuzzleView(answerView);

            helpItems.add(new SharpenHint(inflater.inflate(R.layout.item_help, null)));
            helpItems.add(new AddLetterHint(inflater.inflate(R.layout.item_help, null), currentQuestion));
            helpItems.add(new SkipHint(inflater.inflate(R.layout.item_help, null)));
        }

        if (currentQuestionView.getTag().equals("noCoverType")) {
            lifelinesEnabled = true;

            tile = new ImageTile(currentQuestionView);

            // A no-cover question without an image name falls back to the letter puzzle. One with
            // an image uses multiple choice.
            if(currentQuestion.getImageName().equals("")){
                answerView = inflater.inflate(R.layout.words_answer_item, null);
                answerPresenter = new AnswerPuzzleView(answerView);

                helpItems.add(new AddLetterHint(inflater.inflate(R.layout.item_help, null), currentQuestion));
                helpItems.add(new SkipHint(inflater.inflate(R.layout.item_help, null)));
            } else {
                answerView = inflater.inflate(R.layout.decision_answer_item, null);
                answerPresenter = new AnswerDecisionView(answerView);

                helpItems.add(new AddTimeHint(inflater.inflate(R.layout.item_help, null)));
                // timeLimit holds the correct-answer count from computeDifficulty, so a question
                // with 2 or more correct answers gets the add-answer hint. Otherwise remove-wrong
                // is offered only with more than 2 answers, and with 2 or fewer neither hint is
                // added.
                if(currentQuestion.timeLimit > 1){
                    helpItems.add(new AddAnswerHint(inflater.inflate(R.layout.item_help, null), currentQuestion));
                } else if(currentQuestion.answers.size() > 2){
                    helpItems.add(new RemoveWrongHint(inflater.inflate(R.layout.item_help, null), currentQuestion));
                }
                helpItems.add(new SkipHint(inflater.inflate(R.layout.item_help, null)));
            }
        }

        // Picks the tile by whether the question has an image name, but always answers by multiple
        // choice, and turns lifelines off.
        if (currentQuestionView.getTag().equals("only_type")) {
            lifelinesEnabled = false;
            if(currentQuestion.getImageName().equals("")){
                tile = new TextTile(currentQuestionView);
            } else {
                tile = new ImageTile(currentQuestionView);
            }
            answerView = inflater.inflate(R.layout.decision_answer_item, null);
            answerPresenter = new AnswerDecisionView(answerView);

            helpItems.add(new AddTimeHint(inflater.inflate(R.layout.item_help, null)));
            if(currentQuestion.timeLimit > 1){
                helpItems.add(new AddAnswerHint(inflater.inflate(R.layout.item_help, null),currentQuestion));
            } else if(currentQuestion.answers.size() > 2){
                helpItems.add(new RemoveWrongHint(inflater.inflate(R.layout.item_help, null),currentQuestion));
            }

            helpItems.add(new SkipHint(inflater.inflate(R.layout.item_help, null)));
        }

        // The old answer view is removed first, so the container holds just this question's answer
        // view.
        answerContainer.removeAllViews();
        answerContainer.addView(answerView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        answerView.setLayoutParams(layoutParams);

        // Tile and presenter are bound after answerView is attached, and their listeners point
        // here so that answers and reveals come back to this activity.
        tile.bind(currentQuestion, getApplicationContext());
        tile.setListener(this);
        answerPresenter.setListener(this);
        answerPresenter.bindQuestion(currentQuestion, getApplicationContext());

        // Runs last, once helpItems is complete.
        renderHelpItems();
    }

    /** Lay out the help item views in the footer. */
    private void renderHelpItems(){
        helpContainer.removeAllViews();
        // The weight sum equals the item count, and each item has weight 1 and width 0. With 3
        // hints, each takes a third of the width minus its 14 dp of margins.
        helpContainer.setWeightSum(helpItems.size());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        llp.weight = 1f;
        // 7 dp on each side, converted to pixels with UIApplication.density.
        llp.leftMargin = (int)(7 * UIApplication.density);
        llp.rightMargin = (int)(7 * UIApplication.density);
        for (int i = 0; i < helpItems.size(); i++){
            // The listener is set on every render, including for items kept from an earlier
            // render.
            helpItems.get(i).setListener(this);
            helpItems.get(i).rootView.setLayoutParams(llp);

            helpContainer.addView(helpItems.get(i).rootView);
        }
    }

    /** Build the candidate question views from feature flags. */
    public void createQuestionViews(){
        questionViews = new ArrayList<>();
        // Each presentation is offered only when its QuizManager value is exactly "YES".
        if(QuizManager.getInstance().getValue("scratchType").equals("YES")){
            questionViews.add(inflater.inflate(R.layout.scratch_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("scratchType");
        }

        if(QuizManager.getInstance().getValue("housesType").equals("YES")){
            questionViews.add(inflater.inflate(R.layout.house_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("housesType");
        }


        if(QuizManager.getInstance().getValue("sharpenType").equals("YES")){
            questionViews.add(inflater.inflate(R.layout.sharpen_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("sharpenType");
        }


        if(QuizManager.getInstance().getValue("noCoverType").equals("YES")){
            questionViews.add(inflater.inflate(R.layout.no_cover_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("noCoverType");
        }

        // Fallback for when no type is enabled, so pickRandomView never calls nextInt with 0,
        // which throws.
        if(questionViews != null && questionViews.size() == 0){
            questionViews.add(inflater.inflate(R.layout.no_cover_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("noCoverType");
        }
    }

    /** Pick a random enabled question view to show next. */
    public View pickRandomView(){
        // A uniform pick with a new Random on each call. The same view can come up twice in a row.
        Random randomPicker = new Random();
        return questionViews.get(randomPicker.nextInt(questionViews.size()));
    }


    /** Toggle dificulty coin icons for the current question order. */
    public void showDifficultyIndicators(){
        // Of the three icons, 1 to order are shown and the others hidden, as a question of lower
        // order may follow.
        for (int i = 0; i < 3; i++){
            // Ids are found by the names dificulityContainer1 to 3. With order 2, icons 1 and 2
            // are visible and icon 3 is gone.
            findViewById(getResources().getIdentifier("dificulityContainer" + (i+1), "id",  getPackageName())).setVisibility(i < currentQuestion.getOrder() ? View.VISIBLE : View.GONE);
        }
    }


    /** Handle header pause button click. */
    public void onPauseClicked(){
        // Ignored while a popup is open or after the run has ended.
        if(!popupOpen && gameActive){
            disableInput();
            // When the action ad shows, the dialog is deferred: handleCmsResult opens it once the
            // pause-button ad reports back, and music stops until then. Input was disabled before
            // either path.
            if(!CmsHelper.showActionAd(getApplicationContext(), getString(R.string.cms_pause_button))){
                showPauseDialog();
            } else {
                stopMusic();
            }
        }
    }

    /** Show pause dialog and wire its dismiss callback. */
    private void showPauseDialog() {
        // The guard is repeated here because onResume and handleCmsResult call this method
        // directly.
        if (!popupOpen && gameActive) {
            disableInput();
            stopTimer();
            // Set before show, so that enableInput and the other popups see it at once.
            popupOpen = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_enter});
            pauseDialog = new PauseDialog(PlayActivity.this, PlayActivity.this);
            pauseDialog.show();
            UIApplication.musicActive = true;
            pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    //if requested home screen
                    if (((PauseDialog) dialogInterface).result == 1) {



                        leavingGame = true;
                        gameActive = false;

                        //quit
                        if (questionPosition + 1 >= QuizManager.getInstance().myQuestions.size()) {
                            PreferenceStore.getInstance(getApplicationContext()).saveInt("lastQuestionIndexValue", 0);
                        } else {
                            PreferenceStore.getInstance(getApplicationContext()).saveInt("lastQuestionIndexValue", questionPosition + 1);
                        }

                        // When the home ad shows, finish waits for handleCmsResult with the
                        // home-button origin, and music is not restarted.
                        if (!CmsHelper.showActionAd(getApplicationContext(), getString(R.string.cms_home_button))) {
                            finish();
                        } else {
                            stopMusic();
                            return; // no music during the ad
                        }
                    } else {
                        // resume
                        popupOpen = false;
                        onTimeUpdate(timeLeft);
                        enableInput();
                        SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_exit});
                    }
                    // Reached on resume and on the home path when no ad was shown.
                    playMusic();
                }
            });
            // Each pause dialog shown counts toward the star penalty, whether the player resumes
            // or leaves.
            pauseFactorActive = true;
            pauseCount++;
        }

    }

    /** Show the out-of-coins dialog and pause the game. */
    public void showOutOfCoinsDialog() {
        if(!popupOpen){
            popupOpen = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_enter});
            // While this popup is up, onPause and onResume see resumeAllowed false and do not
            // auto-pause. Unlike the shop, it does not count as a pause.
            resumeAllowed = false;
            disableInput();
            stopTimer();
            OutOfCoinsDialog dialog = new OutOfCoinsDialog(this, PlayActivity.this);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    popupOpen = false;
                    // Continues from the saved timeLeft, and input comes back only after popupOpen
                    // is cleared.
                    onTimeUpdate(timeLeft);
                    enableInput();
                    resumeAllowed = true;
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_exit});
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus arrives after layout, so the bar's width is known. tile must already
        // have been set by setupGame, because showHint is called on it here.
        if (needsFocusSetup) {

            needsFocusSetup = false;
            setupProgressDrawable();
            tile.showHint();


            //do not repeat this more than once in case of dialog, volume control or any other window
            // focus change events

        }
    }

    /** The clock goes on from timeLeftVal, after a popup closes or time was added. */
    public void onTimeUpdate(long timeLeftVal){
        // timeLeft is stored before createCountdown, so later readers such as popup dismissals
        // continue from this value.
        stopTimer();
        timeLeft = timeLeftVal;
        createCountdown(timeLeftVal);
    }

    /** Enable input (taps on answers/help), unless a popup is open. */
    public void enableInput(){
        // Taps that arrive while a dialog is up stay blocked. Each popup's dismiss listener calls
        // this again after clearing popupOpen.
        inputEnabled = !popupOpen;
    }

    /** Disable input. */
    public void disableInput(){
        inputEnabled = false;
    }

    @Override
    public void onAdvance(boolean isCorrectAnswerGiven, boolean isTimeOutAnswered) {

    }


    /** Navigate to FinishActivity and mark run finished. */
    public void finishGame(){
        // The guard makes repeat calls harmless: only the first one starts FinishActivity.
        if(gameActive){
            disableInput();
            questionTimer = null;


            Intent in = new Intent(PlayActivity.this, FinishActivity.class);
            startActivity(in);
            // leavingGame stops onPause and onResume from pausing or reopening the dialog while
            // the activity closes.
            leavingGame = true;
            finish();
            UIApplication.musicActive  = false;
        }

        // Set outside the guard, so the run counts as ended on every path. loadNextQuestion and
        // the pause handlers check it.
        gameActive = false;
    }

    /**
     * Stars for the current question. pauseFactor is multiplied by a difficulty weight of 1 plus
     * 0.5 per order above 1, and by 100 minus the percent of maxTimeForAnswer used between
     * questionStartTime and timeLeft. With factor 1, order 2, start 10000, left 6000 and max
     * 10000, the result is 1.5 * (100 - 40) = 90. It is truncated to int and drops below zero once
     * the time used exceeds maxTimeForAnswer.
     */
    public int calculateStars(float pauseFactor){
        Log.i("TAG", "currentTimeOfCurrentQuestion" + questionStartTime);
        Log.i("TAG", "currentTimeLeft" + timeLeft);
        Log.i("TAG", "maxTimeForAnswer" + maxTimeForAnswer);
        return (int)(pauseFactor * (1 + (currentQuestion.getOrder() - 1) * 0.5) * (100.0F - (float) (100L * (questionStartTime - timeLeft)) / maxTimeForAnswer));

    }

    /**
     * Credits the current question. It adds stars to the run's total and to the run's coin tally,
     * then flies the difficulty coins from the price box to the balance, which is raised when they
     * land.
     */
    public void rewardPlayer(){

        float rewardFactor = 1f;

        int starsEarnedSoFar = PreferenceStore.getInstance(getApplicationContext()).getInt("starsEarnedInCurrentGameTimeModeValue", 0);
        // pauseCount starts at 1. At 2 the configured factor applies, and at 3 or more half of it
        // does.
        if(pauseCount >= 3){
            rewardFactor = Float.valueOf(getString(R.string.pauseFactorAfterSecondUsage)) / 2;
        }
        if(pauseCount == 2){
            rewardFactor = Float.valueOf(getString(R.string.pauseFactorAfterSecondUsage));
        }

        // With no pause or shop visit this run, full stars are paid whatever pauseCount is.
        if(!pauseFactorActive){
            rewardFactor = 1;
        }


        //earning stars formula earnedStarsinCurrentGame + stars for this question (current time left / max time for question)
        int starsEarnedInCurrentQuestion = calculateStars(rewardFactor);
        int totalStars = starsEarnedSoFar + starsEarnedInCurrentQuestion;
        PreferenceStore.getInstance(getApplicationContext()).saveInt("starsEarnedInCurrentGameTimeModeValue", totalStars);
        currentPlayStars.setText(String.valueOf(totalStars));


        //coins earned: coinsMultiplier per difficulty level
        int coinsEarnedSoFar = PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedInCurrentGameValue", 0);

        // The run's tally grows by order * coinsMultiplier, so order 3 adds 6.
        PreferenceStore.getInstance(getApplicationContext()).saveInt("coinsEarnedInCurrentGameValue", (int) (coinsEarnedSoFar + currentQuestion.getOrder() * coinsMultiplier));
        // Read now and used when the coins land, 300 ms later. A question of order 2 with a
        // balance of 50 ends at 54.
        coinsBalance = PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue",0);
        final int coinsReward = 2 * currentQuestion.getOrder();


        //display the appropriate number of coins over difficulty indicator
        float scale = 0.2f;
        // Zero-duration animators jump the floating coins onto the price box before the visible
        // flight. The positions are offsets summed up to the root view.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(floatingDifficultyContainer, "translationX",
                absoluteLeft(difficultyContainer));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(floatingDifficultyContainer, "translationY",
                absoluteTop(difficultyContainer) - adView.getHeight());
        moveX.setDuration(0);
        moveY.setDuration(0);

        moveX.start();
        moveY.start();


        // Shows as many floating coins as the question's order, as showDifficultyIndicators does
        // for the price box.
        for (int i = 0; i < 3; i++){
            findViewById(getResources().getIdentifier("floatingDificulity" + (i+1), "id",  getPackageName())).setVisibility(i < currentQuestion.getOrder() ? View.VISIBLE : View.GONE);
        }


        moveX = ObjectAnimator.ofFloat(floatingDifficultyContainer, "translationX",
                absoluteLeft(difficultyContainer), absoluteLeft(generalCoins));
        moveY = ObjectAnimator.ofFloat(floatingDifficultyContainer, "translationY",
                absoluteTop(difficultyContainer) - adView.getHeight(), absoluteTop(generalCoins) - adView.getHeight());
        // Shrinks to a fifth of its size during the flight.
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(floatingDifficultyContainer, "scaleX", 1f, scale);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(floatingDifficultyContainer, "scaleY", 1f, scale);


        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleXOut, scaleYOut);
        set.setDuration(300);


        // move the coins to the player's balance and increase it when they arrive
        moveY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                ((View)((ObjectAnimator)animator).getTarget()).setVisibility(View.VISIBLE);
                // Hides the real price box while its copy is in flight.
                difficultyContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ((View)((ObjectAnimator)animator).getTarget()).setVisibility(View.GONE);

                // The balance is saved and shown only when the flight ends. A cancelled flight
                // hides the coins without crediting them.
                PreferenceStore.getInstance(getApplicationContext()).saveInt("coinsEarnedValue", coinsBalance + coinsReward);
                generalCoins.setText(String.valueOf(coinsBalance + coinsReward));
                difficultyContainer.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAnimationCancel(Animator animator) {
                ((View)((ObjectAnimator)animator).getTarget()).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();
    }


    /**
     * Sums getLeft of the view and of each ancestor up to the one directly under the root view,
     * giving the x offset from the root. A view at 10 inside a parent at 30 that sits under the
     * root gives 40.
     */
    private int absoluteLeft(View view) {
        if (view.getParent() == view.getRootView())
            return view.getLeft();
        else
            return view.getLeft() + absoluteLeft((View) (view.getParent()));
    }

    /**
     * Same walk as absoluteLeft, summing getTop to give the y offset from the root view.
     */
    private int absoluteTop(View view) {
        if (view.getParent() == view.getRootView())
            return view.getTop();
        else
            return view.getTop() + absoluteTop((View) (view.getParent()));
    }

    /** Animate out current content, load the next question's views, then animate them in. */
    public void animateQuestionOut(){
        // The question, answer and help areas shrink to nothing together, with durations taken
        // from string resources.
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(questionContainer, "scaleX", 1f,0f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(questionContainer, "scaleY", 1f,0f);

        ObjectAnimator scaleXOutAnswer = ObjectAnimator.ofFloat(answerContainer, "scaleX", 1f,0f);
        ObjectAnimator scaleYOutAnswer = ObjectAnimator.ofFloat(answerContainer, "scaleY", 1f,0f);

        ObjectAnimator scaleXOutHelp = ObjectAnimator.ofFloat(helpContainer, "scaleX", 1f,0f);
        ObjectAnimator scaleYOutHelp = ObjectAnimator.ofFloat(helpContainer, "scaleY", 1f,0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXOut, scaleYOut, scaleXOutAnswer, scaleYOutAnswer, scaleXOutHelp, scaleYOutHelp);
        set.setDuration(Long.valueOf(getString(R.string.scaleOutDuration)));
        set.setInterpolator(new LinearInterpolator());
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.blup});



            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Content is swapped while all three containers are at scale 0, so the old and new
                // questions never appear together.
                loadNextQuestion();

                ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(questionContainer, "scaleX", 0f,1f);
                ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(questionContainer, "scaleY", 0f,1f);

                ObjectAnimator scaleXInAnswer = ObjectAnimator.ofFloat(answerContainer, "scaleX", 0f,1f);
                ObjectAnimator scaleYInAnswer = ObjectAnimator.ofFloat(answerContainer, "scaleY", 0f,1f);

                ObjectAnimator scaleXInHelp = ObjectAnimator.ofFloat(helpContainer, "scaleX", 0f,1f);
                ObjectAnimator scaleYInHelp = ObjectAnimator.ofFloat(helpContainer, "scaleY", 0f,1f);

                AnimatorSet set2 = new AnimatorSet();
                set2.playTogether(scaleXIn, scaleYIn, scaleXInAnswer, scaleYInAnswer, scaleXInHelp, scaleYInHelp);
                set2.setDuration(Long.valueOf(getString(R.string.scaleInDuration)));
                set2.setInterpolator(new LinearInterpolator());
                set2.start();
                set2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The tile's hint appears only once the new content is back at full size.
                        tile.showHint();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.blup});
    }

    /** Advance to the next question; reshuffle and recompute difficulty when the queue wraps around. */
    public Question nextQuestion(){
        questionPosition++;
        // Past the end of the queue, the round starts again at position 0.
        if(questionPosition >= QuizManager.getInstance().myQuestions.size()){
            //reshuffle questions and start one more round, count of active questions not bigger than the number of all questions
            questionPosition = 0;
            QuizManager.getInstance().myQuestions.clear();

            // Same count as in prepareQuestions, but all free indices are shuffled, with no fixed
            // first five.
            int freevalue = 0;
            if(PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue",false)){
                freevalue = QuizManager.getInstance().questions.size();
            } else{
                freevalue = (int)(QuizManager.getInstance().questions.size() / 100f * Integer.valueOf(QuizManager.getInstance().getValue("freeQuestionsPercent")));
            }

            for (int i = 0; i < freevalue; i++) {
                QuizManager.getInstance().myQuestions.add(i);
            }
            Collections.shuffle(QuizManager.getInstance().myQuestions);
            QuizManager.getInstance().saveMyQuestions(getApplicationContext());
            // Every question is scored again for the new round.
            computeDifficulty();
        }


        // Saved on each advance, so leaving mid-run resumes at this position.
        PreferenceStore.getInstance(getApplicationContext()).saveInt("lastQuestionIndexValue", questionPosition);

        // Returns the question at the queue position. If the position or its stored index is out
        // of range, the last loaded question is returned instead of throwing.
        return QuizManager.getInstance().myQuestions.size() > questionPosition ? (QuizManager.getInstance().questions.size() > QuizManager.getInstance().myQuestions.get(questionPosition) ? QuizManager.getInstance().questions.get(QuizManager.getInstance().myQuestions.get(questionPosition)) : QuizManager.getInstance().questions.get(QuizManager.getInstance().questions.size() - 1)) : QuizManager.getInstance().questions.get(QuizManager.getInstance().questions.size()  - 1 );


    }

    /** Load next question into the content container and rebuild help items. */
    public void loadNextQuestion(){
        if (!gameActive) return; // the run has ended: no question, clock or saved index moves on
        // The new question is set first, because the indicators and setupHelpViews read
        // currentQuestion.
        currentQuestion = nextQuestion();
        showDifficultyIndicators();
        onQuestionChanged();
        currentQuestionView = pickRandomView();
        // pickRandomView may return the view already on screen. Removing first means it never has
        // a parent when added, which would throw.
        questionContainer.removeAllViews();
        questionContainer.addView(currentQuestionView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentQuestionView.setLayoutParams(layoutParams);

        setupHelpViews();
        configureTimer();
        // Continues with the current timeLeft after configureTimer, then startQuestion turns input
        // back on.
        onTimeUpdate(timeLeft);
        startQuestion();
    }

    @Override
    public void onWrongAnswer() {
        tile.clear();
    }







    /** Disable input once an answer result is determined. */
    @Override
    public void onResult(boolean correct) {
        // Each result blocks input until the next question's startQuestion.
        disableInput();
        stopTimer();

    }

    @Override
    public void onRevealCorrect() {
        tile.clear();
    }

    /** Apply a use on every "add answer" help. */
    @Override
    public void onCorrectAnswer() {
        // Every add-answer hint in the list counts one use per correct answer.
        for(int i = 0; i < helpItems.size(); i +=1 ){
            if(helpItems.get(i) instanceof AddAnswerHint){
                helpItems.get(i).applyUse();
            }
        }
    }

    @Override
    public void onHintUsed(int hintType, Hint hint) {

        long newTimeLeft;

        SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.use_help});
        switch (hintType) {
            case 1:
                //quiz
                answerPresenter.applyLifeline(hint);
                break;
            case 2:
                //puzzle
                tile.bindHint(hint);
                break;
            case 3:
                //time
                newTimeLeft = Math.min(timeLeft + 5000, maxTimeLeft);
                // Input is off while the bar animates to the new value for 300 ms, and it returns
                // in onAnimationEnd, still subject to popupOpen.
                disableInput();
                onTimeUpdate(newTimeLeft);
                // Animates from the bar's current progress to the new milliseconds, which
                // onTimeUpdate has already stored in timeLeft.
                ObjectAnimator animator = ObjectAnimator.ofInt(timeProgressBar, "progress", timeProgressBar.getProgress(), (int)newTimeLeft);
                timeLeft = newTimeLeft;
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        enableInput();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                break;
            case 4:
                // A skip is accepted only while input is on, so it cannot fire during a popup or
                // after a result.
                if(inputEnabled){
                    onAdvance(false, true);
                }
                break;


        }

    }

    @Override
    public void onRevealComplete() {
        //activate the scratch help
        for (Hint item : helpItems) {
            // Only the first scratch hint found is activated.
            if (item instanceof ScratchHint) {
                item.activate();
                break;
            }
        }
    }

    /** Show out-of-coins dialog. */
    @Override
    public void onInsufficientCoins() {
        showOutOfCoinsDialog();
    }



    /** Remove a hint view once it has been hidden. */
    @Override
    public void onHintFinished(Hint hint) {
        // A hint is dropped only once its view is GONE, and the footer is laid out again so the
        // rest share the width.
        if(hint.rootView.getVisibility() == View.GONE){
            helpItems.remove(hint);
            renderHelpItems();
        }
    }


    /** Open the in-game shop as a popup and keep gameplay paused. */
    public void showShopDialog(){
        if(!popupOpen){
            popupOpen = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_enter});
            // Like the out-of-coins popup, it keeps onPause and onResume from auto-pausing.
            resumeAllowed = false;
            disableInput();
            stopTimer();
            shopDialog = new ShopDialog(this);
            shopDialog.show();
            shopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    popupOpen = false;
                    onTimeUpdate(timeLeft);
                    enableInput();
                    resumeAllowed = true;
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_exit});
                    // Questions are scored again after the shop closes.
                    computeDifficulty();
                }
            });
            // A shop visit counts as a pause for the star penalty.
            pauseCount++;
            pauseFactorActive = true;
        }
    }

    @Override
    public void loadNativeAds(String placement) {
        super.loadNativeAds(placement);
        //makes loaded ads available for pause view
        if (nativeAds != null && nativeAds.size() > 0) {
            if (pauseDialog != null) {
                if (pauseDialog.isShowing()) {
                    if (pauseDialog.getNativeAdsPager() != null) {
                        pauseDialog.getNativeAdsPager().setAds(this, (ArrayList) nativeAds.clone());
                    }
                }
            }
        }
    }

    @Override
    public void onCoinsChanged() {
        // Re-reads the stored balance, so the header matches whatever was saved.
        generalCoins.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue",0)));
    }

    @Override
    public void onNotEnoughCoins() {
        // Opens the same popup as onInsufficientCoins.
        showOutOfCoinsDialog();
    }

    @Override
    public void onPause() {
        // Skipped while the shop or out-of-coins popup is open or the run is ending. Otherwise it
        // marks the pause so that onResume can open the dialog.
        if(resumeAllowed && !leavingGame){
            disableInput();
            stopTimer();
            pausedByLifecycle = true;
        }


        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the pause dialog on return unless an ad is between its two callbacks, the shop or
        // coins popup is open, or the game is ending.
        if(pausedByLifecycle && !adShowing && resumeAllowed && !leavingGame){
            showPauseDialog();

        }
    }

    @Override
    public void onCmsAdClosed(String action) {

        // adShowing stays true until handleCmsResult clears it, which keeps onResume from opening
        // the pause dialog in between.
        adShowing = true;
        super.onCmsAdClosed(action);
    }

    @Override
    public void handleCmsResult(String origin) {
        adShowing = false;
        super.handleCmsResult(origin);

        // Coins are added only if the video was watched to its end.
        if(origin.equals(getString(R.string.cms_video)) && videoRewardPending){
            Log.i("TAG", "Dobio novac");
            addVideoReward(getApplicationContext());
            videoRewardPending = false;
        }
        // Opens the pause dialog that onPauseClicked deferred for the ad.
        if(origin.equals(getString(R.string.cms_pause_button))){
            showPauseDialog();
        }

        // Finishes the activity, which the pause dialog's home choice deferred for the ad.
        if(origin.equals(getString(R.string.cms_home_button))){
            leavingGame = true;
            finish();
        }

    }

    public void addVideoReward(Context context){
        // The amount comes from the watchVideo string resource. Integer.valueOf throws if it is
        // not an integer.
        int reward = Integer.valueOf(context.getString(R.string.watchVideo));
        int earned = PreferenceStore.getInstance(context).getInt("coinsEarnedValue",0);
        PreferenceStore.getInstance(context).saveInt("coinsEarnedValue", (int) (earned + reward));
    }

    @Override
    public void onVideoCompleted() {
        Log.i("TAG", "Video odgledan");
        // The flag is read and cleared by handleCmsResult for the video origin.
        videoRewardPending = true;
        super.onVideoCompleted();
    }

    /** Handle back press: close open popups first, otherwise open the pause dialog. */
    @Override
    public void onBackPressed() {
        // With a popup open, back gets the default handling. Otherwise it acts like the pause
        // button, with the same ad path and guards.
        if(popupOpen){
            super.onBackPressed();
        } else {
            onPauseClicked();
        }

    }
}
