/*
 * Runs one question of a quiz round: it shows the question and its three answers in shuffled
 * order, and the player drags up to three point chips onto answer areas. When the result button is
 * pressed or the countdown runs out, only the chips on the right answer's area are scored.
 * newInstance stores the round in the arguments, and onCreate takes the next question from it.
 * onCreateView builds and fills the views. onResume then either plays the category intro, which
 * slides the content in and leads through a tutorial dialog to the countdown, or on later resumes
 * shows the content at once and restarts the countdown. handleResult scores exactly once, and then
 * either the hurry-up button or a 4 s delay asks the hosting QuizRundeActivity for the next
 * question.
 */
package de.synorix.hundertpunkte;

import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.quavarel.util.Constants;
import de.quavarel.util.SoundPoolPlayer;
import de.synorix.gui.CategoryLayout;
import de.synorix.gui.DialogInfoCallback;
import de.synorix.gui.TToast;
import de.synorix.gui.ViewCategoryCapitalHelper;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.QuizRunde;
import de.synorix.hundertpunkte.model.QuizRundeActive;
import de.synorix.hundertpunkte.model.TutorialDialogHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class QuizRundeFragment extends Fragment {

    public static final String EXTRA_POINTS_TOTAL = "de.synorix.hundertpunkte.pointstotal";
    /**
     * Argument key for the serialized round; onCreate casts what it reads to QuizRundeActive, so
     * the round passed to newInstance must be of that type at runtime.
     */
    public static final String EXTRA_QUIZRUNDE = "de.synorix.hundertpunkte.quizrunde";


    private static final String TAG = "Quiz4QuizRundeFragment";
    private QuizRundeActive mQuizRunde;
    /**
     * Null when the round has no further question; onResume then returns early and
     * initViewsFrageAntwort only shows a toast.
     */
    private FrageAntwort mCurrentFrageAntwort;
    private Button mButtonResult;
    private Button mButtonHurryUp;
    private TextView mFrageTextView;
    private TextView mAntwort1TextView;
    private TextView mAntwort2TextView;
    private TextView mAntwort3TextView;
    private View mViewAntwort1;
    private View mViewAntwort2;
    private View mViewAntwort3;
    private ImageView mBackgroundImage;
    /**
     * Set once the activity has been asked for the next question, so the hurry-up button and the
     * delayed call after a result can't both advance the round.
     */
    private boolean mFragmentFinished = false;
    /**
     * False until the intro has been played or the fragment has been stopped; onResume picks its
     * path from it, and animateFrageAntwort uses it so the intro runs only once.
     */
    private boolean mLayoutContentAnimationDone = false;
    private TextView mDragableView1;
    private TextView mDragableView2;
    private TextView mDragableView3;

    private View mRootView;
    private TextView mFrageInfoTextView;
    private View mLayoutContent;
    private GradientDrawable mShapeRichtigeAntwort;
    private GradientDrawable mShape;
    /**
     * Supplies the foreground and background colours of the current question's category, used for
     * the question, the chips, the intro panel and drag highlighting.
     */
    private CategoryLayout mCategoryLayout;
    private final String assetBgPath = "bgImages";
    private SoundPoolPlayer soundPoolPlayer;
    private int soundId;
    /**
     * Set under a lock in handleResult so scoring happens only once; the countdown runnable also
     * checks it and stops ticking once a result exists.
     */
    private boolean mResultHandled = false;
    private Handler timeoutHandler = new Handler();
    private Handler timeoutAppInactiveHandler = new Handler();
    /**
     * Countdown views are looked up by name from timerview10 down to timerview1; timerviewIdx is
     * the next index to hide and equals timerviewStart only before the first tick.
     */
    private final int timerviewStart = 10;
    private int timerviewIdx = timerviewStart;
    /**
     * Each tick hides the timer views from timerviewStart down to timerviewIdx, decrements the
     * index and reposts itself. When the index reaches 0, it scores instead. For example, the
     * first tick hides timerview10 and leaves 9, and the tick run with index 1 hides timerview10
     * to timerview1, leaves 0 and calls handleResult. If hiding reports false, no repost happens
     * and the chain ends.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (mResultHandled) {
                return;
            } else if (setTimerViewsInvisible(timerviewIdx)) {
                timerviewIdx--;
                if (timerviewIdx > 0) {
                    // after each number 3 seconds
                    timeoutHandler.postDelayed(timeoutRunnable, Constants.TIMEOUT_INTERVAL);
                } else {
                    TToast.makeText(getActivity(), "TIMEOUT", Toast.LENGTH_LONG).show();
                    handleResult();
                }
            }
        }
    };
    /**
     * Posted by startTimeout with a 38 s delay; setting the index to 1 makes the next pending tick
     * the final one, which hides all remaining views and scores.
     */
    private Runnable timeoutAppInactiveRunnable = new Runnable() {
        @Override
        public void run() {
             timerviewIdx = 1;
        }
    };
    /**
     * The tutorial dialog currently shown, if any; it is dismissed in onStop and before another
     * one is created.
     */
    private TutorialDialogHandler tutorialDialogHandler;

    /**
     * The round travels as a Serializable argument, so the fragment can be recreated from its
     * arguments alone.
     */
    public static QuizRundeFragment newInstance(QuizRunde quizrunde) {
        Log.d(TAG, "QuizRundeFragment.newInstance called");
        QuizRundeFragment fragment = new QuizRundeFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_QUIZRUNDE, quizrunde);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.main_title);
        if (savedInstanceState != null) {
            Log.d(TAG, "pointsTotal read from savedInstanceState");
        }
        // The drop sound is loaded once here; MyDragListener replays soundId on every drop.
        soundPoolPlayer = new SoundPoolPlayer(getActivity());
        soundId = soundPoolPlayer.loadFile(R.raw.draggend);
        mQuizRunde = (QuizRundeActive) getArguments().getSerializable(EXTRA_QUIZRUNDE);
        // Each fragment instance consumes one question from the round. setRetainInstance keeps the
        // instance across configuration changes, so onCreate does not run again and the round is
        // not advanced twice.
        mCurrentFrageAntwort = mQuizRunde.getNextFrageAntwort();
        Log.d(TAG, "quizRundeFragment.onCreate called");
        setRetainInstance(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i(TAG, "onResume");
        // On first show it plays the category intro, which a tap on the background image or a 4 s
        // delay dismisses. Later resumes skip straight to the question screen and restart the
        // countdown. Without a question only the toast of initViewsFrageAntwort is shown.
        if(mCurrentFrageAntwort == null) {
            return;
        }
        if(!mLayoutContentAnimationDone) {
            // A tap skips the 4 s wait; the delayed call that still follows finds the intro flag
            // set and does nothing.
            mBackgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateFrageAntwort();
                }
            });
            setTextIntermediateView(mCategoryLayout);
            mLayoutContent.setVisibility(View.INVISIBLE);
            animateLayoutContentWithDelay();
        } else {
            // Direct path: the click handlers are normally set at the end of the intro animation,
            // so they are set again here before the countdown restarts.
            makeIntermediateViewInvisible();
            mLayoutContent.setVisibility(View.VISIBLE);
            setOnClickHandlerResultButton();
            removeBackgroundImageFromMemory();
            startTimeout();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Marking the intro as done means the next onResume goes straight to the question, even if
        // the intro was interrupted. Clearing the handler stops pending countdown ticks while the
        // fragment is not shown.
        mLayoutContentAnimationDone = true;
        timeoutHandler.removeCallbacksAndMessages(null);

        if(tutorialDialogHandler != null) {
            tutorialDialogHandler.dismiss();
        }
        Log.i(TAG, "onStop");
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_quizrunde, parent, false);
        // A null category is passed when there is no question, because getTyp can't be called
        // then.
        mCategoryLayout = CategoryLayout.getInstanceWithCategory(getActivity(),
                mCurrentFrageAntwort == null ? null : mCurrentFrageAntwort.getTyp());
        mFrageTextView = (TextView)mRootView.findViewById(R.id.textViewFrage);
        mCategoryLayout.setBackground(mFrageTextView);
        mFrageTextView.setTextColor(mCategoryLayout.getForegroundColor());

        mAntwort1TextView = (TextView)mRootView.findViewById(R.id.textViewAntwort1);
        mAntwort2TextView = (TextView)mRootView.findViewById(R.id.textViewAntwort2);
        mAntwort3TextView = (TextView)mRootView.findViewById(R.id.textViewAntwort3);

        // Each of the three answer areas gets its own drag listener; the same areas are later read
        // by handleResult and filled by the direct-answer long presses.
        mViewAntwort1 = mRootView.findViewById(R.id.topleft);
        mViewAntwort1.setOnDragListener(new MyDragListener());
        mViewAntwort2 = mRootView.findViewById(R.id.topright);
        mViewAntwort2.setOnDragListener(new MyDragListener());
        mViewAntwort3 = mRootView.findViewById(R.id.bottomleft);
        mViewAntwort3.setOnDragListener(new MyDragListener());
        // The right-answer shape is tinted with the category background colour.
        mShapeRichtigeAntwort = (GradientDrawable)mRootView.getResources().getDrawable(
                                                                R.drawable.shape_rightanswer);
        mShapeRichtigeAntwort.setColor(mCategoryLayout.getBackgroundColor());

        mDragableView1 = (TextView)mRootView.findViewById(R.id.dragable1);
        mDragableView2 = (TextView)mRootView.findViewById(R.id.dragable2);
        mDragableView3 = (TextView)mRootView.findViewById(R.id.dragable3);
        // setBackgroundOfDrawableOfView casts each chip's background to GradientDrawable, so the
        // chips' backgrounds in the layout must be shape drawables.
        setBackgroundOfDrawableOfView(mDragableView1, mCategoryLayout.getBackgroundColor());
        setBackgroundOfDrawableOfView(mDragableView2, mCategoryLayout.getBackgroundColor());
        setBackgroundOfDrawableOfView(mDragableView3, mCategoryLayout.getBackgroundColor());

        mButtonResult = (Button)mRootView.findViewById(R.id.buttonFrage);
        mButtonHurryUp = (Button)mRootView.findViewById(R.id.buttonProceedToNextQuestion);
        // Hidden until handleResult makes it visible, so the round can't be advanced before a
        // result exists.
        mButtonHurryUp.setVisibility(View.INVISIBLE);
        mBackgroundImage = (ImageView)mRootView.findViewById(R.id.imageViewBackground);
        mBackgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mLayoutContent = mRootView.findViewById(R.id.layoutContent);
        // Texts and chips are filled here, before onResume decides whether the intro plays.
        initViewsFrageAntwort();
        mButtonHurryUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextQuestionAnswer();
            }
        });
        return mRootView;
    }

    private void setBackgroundOfDrawableOfView(View v, int color) {
        GradientDrawable bgShape = (GradientDrawable)v.getBackground();
        bgShape.setColor(color);
    }

    /**
     * Builds the intro screen: the category name, "Frage n von m" from the round, and a random
     * background image whose filename chooses the panel corner. The substrings are tested anywhere
     * in the name, in the order rh, lh, rl, ll, and the first match wins. For example, a name
     * containing "rh" places the panel top right with a 50 px top margin. The name also contains
     * the two-letter prefix from getBackgroundFilenameForCategory, so that prefix can match too.
     */
    private void setTextIntermediateView(CategoryLayout categoryLayout) {
        // Requires a current question; onResume only calls this after its null check.
        final String category = mCurrentFrageAntwort.getTyp().toUpperCase();
        final FrameLayout frameLayout = (FrameLayout)mRootView.findViewById(R.id.frameLayoutIntermediate);
        frameLayout.setBackgroundColor(categoryLayout.getBackgroundColor());
        TextView tv = (TextView) mRootView.findViewById(R.id.textViewIntermediateCapital);
        ViewCategoryCapitalHelper.setStyleTextViewInverted(tv, categoryLayout, category);

        mFrageInfoTextView = (TextView)mRootView.findViewById(R.id.textViewIntermediate);
        mFrageInfoTextView.setTextColor(categoryLayout.getForegroundColor());
        mFrageInfoTextView.setBackgroundColor(categoryLayout.getBackgroundColor());
        mFrageInfoTextView.setText(category + "\n\nFrage "
                + mQuizRunde.getCurrentFrageNummer() + " von " + mQuizRunde.getMaxFrageNummer());

        // Null when no matching jpg exists; the panel then keeps its layout gravity and no image
        // is set.
        final String filename = getBackgroundFilenameForCategory(category);
        if(filename != null) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams)frameLayout.getLayoutParams();
            if(filename.contains("rh")) {
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.topMargin = 50;
            } else if(filename.contains("lh")) {
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.topMargin = 50;
            }else if(filename.contains("rl")) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.bottomMargin = 50;
            } else if(filename.contains("ll")) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.bottomMargin = 50;
            }
            frameLayout.setLayoutParams(layoutParams);
            try {
                Log.i(TAG, "try to load image:" + filename);
                // If the asset can't be opened, only a log entry is written and the background
                // stays empty.
                Drawable drawable = Drawable.createFromStream(getActivity().getAssets().open(assetBgPath + File.separator + filename), null);
                mBackgroundImage.setImageDrawable(drawable);
            } catch(IOException ex) {
                Log.e(TAG, "IOException on loading image:" + filename + " exception" + ex.getStackTrace());
            }
        }
    }

    /**
     * Fallback that ends the intro after 4000 ms if the player has not tapped the background.
     */
    private void animateLayoutContentWithDelay() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                animateFrageAntwort();
            }
        }, 4000);
    }

    private void animateFrageAntwort() {
        // Ab jetzt: Normales onResume
        if(!mLayoutContentAnimationDone) {
            mLayoutContentAnimationDone = true;
            makeIntermediateViewInvisible();
            mLayoutContent.setVisibility(View.VISIBLE);
            // slide in from below
            TranslateAnimation anim = new TranslateAnimation(
                    0f, 0f,
                    2000f, 0f);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG, "layoutContent on animation start");
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG, "layoutContent on animation repeat");
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "layoutContent on animation end");
                    setOnClickHandlerResultButton();
                    fadeOutBgImageView();
                    showTutorialHelpOnMovePoints();
                }
            });
            mLayoutContent.startAnimation(anim);
        }
    }

    private void showTutorialHelpOnMovePoints() {
        // Dismisses any earlier tutorial dialog so only one is open at a time.
        initTutorialDialogs();
        tutorialDialogHandler = new TutorialDialogHandler(getActivity());
        tutorialDialogHandler.helpOnQuizRundeMovePoints(new DialogInfoCallback() {
            @Override
            public void finished() {
                // On the intro path, this callback is the only caller of startTimeout, so the
                // countdown starts only when the dialog reports finished.
                startTimeout();
            }
        });

    }

    private void initTutorialDialogs() {
        if(tutorialDialogHandler != null) {
            tutorialDialogHandler.dismiss();
            tutorialDialogHandler = null;
        }
    }

    private void makeIntermediateViewInvisible() {
        View intermediateView = mRootView.findViewById(R.id.frameLayoutIntermediate);
        intermediateView.setVisibility(View.INVISIBLE);
    }

    /**
     * The host must be a QuizRundeActivity, or the cast fails. If the fragment is detached,
     * getActivity is null and the flag stays false, so a later call can still advance the round.
     */
    private void nextQuestionAnswer() {
        if(!mFragmentFinished) {
            QuizRundeActivity qActivity = (QuizRundeActivity)getActivity();
            if (qActivity != null) {
                mFragmentFinished = true;
                qActivity.nextQuestionAnswer();
                Log.d(TAG, "QuizRundeActivity variable is not null");
            } else {
                Log.d(TAG, "QuizRundeActivity variable is null");
            }
        }
    }

    /**
     * Sums the Integer tags of the chips in an area; every child must carry such a tag. For
     * example, chips tagged 60 and 30 give 90, and an empty area gives 0.
     */
    private int getPunkteFromViewGroup(ViewGroup vg) {
        int punkte = 0;
        for(int i=0; i<vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            punkte += (int)view.getTag();
        }
        return punkte;
    }

    /**
     * Chips on the wrong areas fade out over 1000 ms and are then set to GONE, but they stay
     * children of their areas.
     */
    private void removePunkteFromViewGroups(ArrayList<ViewGroup> viewWrongAnswers) {
        for(ViewGroup vg : viewWrongAnswers) {
            for(int i=0; i<vg.getChildCount(); i++) {
                final View view = vg.getChildAt(i);
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation anim) {
                    }

                    public void onAnimationRepeat(Animation anim) {
                    }

                    public void onAnimationEnd(Animation anim) {
                        view.setVisibility(View.GONE);
                    }
                });
                view.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Nothing extra is saved; the retained instance keeps the round and question across
     * configuration changes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViewsFrageAntwort() {
        // The round's end states are checked before the null question, so a finished round shows
        // its own message rather than "no further questions".
        if(mQuizRunde.isQuizrundeFinishedWith0Points()) {
            Toast.makeText(getActivity(), "0 Punkte. Quizrunde nicht erfolgreich abgeschlossen", Toast.LENGTH_LONG).show();
        } else if(mQuizRunde.isQuizrundeSuccessfullFinished()) {
            Toast.makeText(getActivity(), "Quizrunde erfolgreich abgeschlossen mit "
                    + mQuizRunde.getQuizrundeEndpunkte() + " Punkten", Toast.LENGTH_LONG).show();
        } else if(mCurrentFrageAntwort == null) {
            Toast.makeText(getActivity(), "Keine weiteren Fragen vorhanden", Toast.LENGTH_LONG).show();
        } else {
            drawDragablePunkteViews(mCurrentFrageAntwort.getStartpunkteAsArray());
            mFrageTextView.setText(mCurrentFrageAntwort.getFrage());
            ArrayList<TextView> textViews = new ArrayList<>();
            textViews.add(mAntwort1TextView);
            textViews.add(mAntwort2TextView);
            textViews.add(mAntwort3TextView);

            // Shuffles the answers. Antwort1 goes to a random one of the three views and is tagged
            // as the right answer, Antwort2 goes to one of the remaining two, and Antwort3 gets
            // the last view. For example, if i is 2 and then 0, view 3 gets Antwort1, view 1 gets
            // Antwort2 and view 2 gets Antwort3.
            Random r = new Random();
            int i = r.nextInt(textViews.size());
            textViews.get(i).setText(mCurrentFrageAntwort.getAntwort1());
            // the tag marks the text view holding the right answer
            textViews.get(i).setTag(mCurrentFrageAntwort);
            textViews.remove(i);

            i = r.nextInt(textViews.size());
            textViews.get(i).setText(mCurrentFrageAntwort.getAntwort2());
            textViews.remove(i);

            textViews.get(0).setText(mCurrentFrageAntwort.getAntwort3());

        }
    }

    /**
     * setOnClickListener and setOnLongClickListener replace earlier listeners, so calling this
     * again on resume does not stack handlers.
     */
    private void setOnClickHandlerResultButton() {
        mButtonResult.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 handleResult();
                                             }
                                         });
        // The direct-answer buttons are transparent; a long press on one moves every remaining
        // chip into the matching answer area at once.
        Button buttonDirectAnswer1 = (Button)mRootView.findViewById(R.id.buttonDirectAnswer1);
        buttonDirectAnswer1.setBackgroundColor(Color.TRANSPARENT);
        buttonDirectAnswer1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                addAllDraggablesToViewGroup((ViewGroup)mViewAntwort1);
                return true;
            }
        });
        Button buttonDirectAnswer2 = (Button)mRootView.findViewById(R.id.buttonDirectAnswer2);
        buttonDirectAnswer2.setBackgroundColor(Color.TRANSPARENT);
        buttonDirectAnswer2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                addAllDraggablesToViewGroup((ViewGroup)mViewAntwort2);
                return true;
            }
        });
        Button buttonDirectAnswer3 = (Button)mRootView.findViewById(R.id.buttonDirectAnswer3);
        buttonDirectAnswer3.setBackgroundColor(Color.TRANSPARENT);
        buttonDirectAnswer3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                addAllDraggablesToViewGroup((ViewGroup)mViewAntwort3);
                return true;
            }
        });

    }

    /**
     * A chip removed in drawDragablePunkteViews has no parent and must not come back. Every other
     * chip is taken from its parent, its start area or an answer area, so addView doesn't throw.
     */
    private void addAllDraggablesToViewGroup(final ViewGroup vg) {
        // Parents are checked before any move, so a chip already in vg is removed and re-added,
        // ending up last in vg's child order.
        boolean drag1hasParent = false;
        if(mDragableView1.getParent() != null) {
            drag1hasParent = true;
        }
        boolean drag2hasParent = false;
        if(mDragableView2.getParent() != null) {
            drag2hasParent = true;
        }
        boolean drag3hasParent = false;
        if(mDragableView3.getParent() != null) {
            drag3hasParent = true;
        }
        if(drag1hasParent) {
            ((ViewGroup) mDragableView1.getParent()).removeView(mDragableView1);
            vg.addView(mDragableView1);
        }
        if(drag2hasParent) {
            ((ViewGroup) mDragableView2.getParent()).removeView(mDragableView2);
            vg.addView(mDragableView2);
        }
        if(drag3hasParent) {
            ((ViewGroup) mDragableView3.getParent()).removeView(mDragableView3);
            vg.addView(mDragableView3);
        }
    }

    private void handleResult() {
        synchronized (this) {
            // The check and the set happen together under the lock, so the result button and the
            // final countdown tick can't both score.
            if (mResultHandled)
                return;
            mResultHandled = true;
        }
        View viewRightAnswer = null;
        ArrayList<ViewGroup> viewWrongAnswers = new ArrayList<>();
        // The tag is set only on the text view that received the right answer in
        // initViewsFrageAntwort, so exactly one of these three branches fills the two lists.
        if(mAntwort1TextView.getTag() != null) {
            viewRightAnswer = mViewAntwort1;
            viewWrongAnswers.add((ViewGroup)mViewAntwort2);
            viewWrongAnswers.add((ViewGroup)mViewAntwort3);
        }
        if(mAntwort2TextView.getTag() != null) {
            viewRightAnswer = mViewAntwort2;
            viewWrongAnswers.add((ViewGroup)mViewAntwort1);
            viewWrongAnswers.add((ViewGroup)mViewAntwort3);
        }
        if(mAntwort3TextView.getTag() != null) {
            viewRightAnswer = mViewAntwort3;
            viewWrongAnswers.add((ViewGroup)mViewAntwort1);
            viewWrongAnswers.add((ViewGroup)mViewAntwort2);
        }
        // Only chips on the right answer's area count; chips still on the start area or on a wrong
        // area add nothing.
        int endpunkte = getPunkteFromViewGroup((ViewGroup)viewRightAnswer);
        removePunkteFromViewGroups(viewWrongAnswers);
        mCurrentFrageAntwort.setEndpunkte(endpunkte);
        viewRightAnswer.setBackgroundColor(getResources().getColor(R.color.material_green_500));
        // The result is shown; from here the hurry-up button or the 4 s delay below advances the
        // round, and mFragmentFinished lets only the first of the two act.
        mButtonHurryUp.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                QuizRundeFragment.this.nextQuestionAnswer();
            }
        }, 4000);
    }

    /**
     * punkte needs at least one entry. Chips 2 and 3 are removed from the layout when the array is
     * shorter; for example, [60, 40] shows two chips and removes chip 3. Each tag holds the points
     * for getPunkteFromViewGroup.
     */
    private void drawDragablePunkteViews(int[] punkte) {
        mDragableView1.setText(String.valueOf(punkte[0]));
        mDragableView1.setOnTouchListener(new PunkteTouchListener());
        mDragableView1.setTag(punkte[0]);

        if(punkte.length>1) {
            mDragableView2.setText(String.valueOf(punkte[1]));
            mDragableView2.setOnTouchListener(new PunkteTouchListener());
            mDragableView2.setTag(punkte[1]);
        } else {
            ((ViewGroup)mDragableView2.getParent()).removeView(mDragableView2);
        }
        if(punkte.length>2) {
            mDragableView3.setText(String.valueOf(punkte[2]));
            mDragableView3.setOnTouchListener(new PunkteTouchListener());
            mDragableView3.setTag(punkte[2]);
        } else {
            ((ViewGroup)mDragableView3.getParent()).removeView(mDragableView3);
        }
    }

    /**
     * On finger down, a drag starts with the chip itself as local state, and the original chip is
     * hidden while its shadow moves. The ClipData is empty because the drop handling reads only
     * the local state.
     */
    @SuppressWarnings("deprecation")
    private final class PunkteTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Installed on each answer area. It highlights the area in the category colour while a chip
     * hovers and resets it to black when the chip leaves or the drag ends. Returning true for
     * every event, including the drag start, keeps the area receiving the later drop.
     */
    class MyDragListener implements View.OnDragListener {

        private boolean dropEventNotHandled(DragEvent dragEvent) {
            return !dragEvent.getResult();
        }

        public boolean onDrag(View v, DragEvent event) {
            View view = (View) event.getLocalState();
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    mCategoryLayout.setBackground(v);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundColor(getResources().getColor(R.color.black));
                    break;
                case DragEvent.ACTION_DROP:
                    // Dropped, reassign View to ViewGroup
                    soundPoolPlayer.playFile(soundId);
                    // The chip may come from the start area or from another answer area; it is
                    // detached there first, because addView needs a view without a parent. The
                    // target must be a LinearLayout.
                    ViewGroup owner = (ViewGroup) view.getParent();
                    owner.removeView(view);
                    LinearLayout container = (LinearLayout) v;
                    container.addView(view);
                    view.setVisibility(View.VISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    v.setBackgroundColor(getResources().getColor(R.color.black));
                    // Drag end reaches every area; getResult is false when no area handled the
                    // drop, and the chip is shown again in the place it came from.
                    if (dropEventNotHandled(event)) {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * The prefix is the category's first letter in lower case plus "l" in landscape or "p" in
     * portrait; for example, category SPORT in portrait gives "sp". Any jpg in the asset folder
     * starting with the prefix may be picked at random. The category must not be empty, because
     * its first character is taken.
     */
    private String getBackgroundFilenameForCategory(String category) {
        String firstChar = category.substring(0, 1).toLowerCase();
        if(getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            firstChar = firstChar + "l";
        } else {
            firstChar = firstChar + "p";
        }
        ArrayList<String> filenames = new ArrayList<>();
        for(String filename : getAssetJpgFilenames(assetBgPath)) {
            if(filename.startsWith(firstChar)) {
                Log.d(TAG, "getBackgroundFilenameForCategory category:" + category + " filename:" + filename);
                filenames.add(filename);
            }
        }
        String result = null;
        if(filenames.size() > 0) {
            Random r = new Random();
            int index = r.nextInt(filenames.size());
            result = filenames.get(index);
        } else {
            Log.e(TAG, "no filename found for category:" + category);
        }
        return result;
    }

    /**
     * Keeps only names ending in ".jpg", compared case-sensitively.
     */
    private ArrayList<String> getAssetJpgFilenames(String path) {
        ArrayList<String> ret = getAssetFilenames(path);
        Iterator<String> iter = ret.iterator();
        while (iter.hasNext()) {
            if(!iter.next().endsWith(".jpg")) {
                iter.remove();
            }
        }
        for(String string: ret) {
            Log.d(TAG, "getAssetJpgFilenames:" + string);
        }

        return ret;
    }

    /**
     * An IOException while listing is only logged and yields an empty list, which leads to a null
     * filename for the intro.
     */
    private ArrayList<String> getAssetFilenames(String path) {
        final ArrayList<String> ret = new ArrayList<>();
        try {
            for(String string : getActivity().getAssets().list(path)) {
                Log.d(TAG, "getAssetFilenames:" + string);
                ret.add(string);
            }
        } catch (IOException ex) {
            Log.e(TAG, "IOException in getAssetJpgs:" + ex.getStackTrace());
        }
        return ret;
    }

    /**
     * The 250 ms fade ends by detaching the image, so its drawable is no longer held by the
     * layout.
     */
    private void fadeOutBgImageView()
    {
        // fade out, then remove image view
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                removeBackgroundImageFromMemory();
            }
        });
        mBackgroundImage.startAnimation(alphaAnimation);
    }

    /**
     * The removal is posted to run after the current callback, for instance after the animation
     * end. The field is then set to null, so later calls do nothing.
     */
    private void removeBackgroundImageFromMemory() {
        if(mBackgroundImage != null) {
            Log.d(TAG, "removeBackgroundImageFromMemory");
            final ViewGroup vg = (ViewGroup)mBackgroundImage.getParent();
            if (vg != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        vg.removeView(mBackgroundImage);
                        mBackgroundImage.setOnClickListener(null);
                        mBackgroundImage = null;
                    }
                });
            }
        }
    }

    /**
     * Hides timerviewStart down to tillNumber, looked up by resource name; for example, tillNumber
     * 8 hides timerview10, 9 and 8. Re-hiding the earlier views on every tick keeps a recreated
     * view consistent. It stops with false if the fragment is not added or not visible. A missing
     * view also makes it return false, but the remaining views are still hidden.
     */
    private boolean setTimerViewsInvisible(int tillNumber) {
        boolean ret = true;
        for(int i = timerviewStart; i >= tillNumber; i--) {
            String idString = "timerview" + i;
            if (!isAdded()){
                Log.e(TAG, "fragment is not added");
                ret = false; break;
            }
            if (!isVisible()){
                Log.e(TAG, "fragment is not visible");
                ret = false; break;
            }
            Resources r = getResources();
            if (r == null){
                Log.e(TAG, "getResource is null");
                ret = false; break;
            }
            View view = mRootView.findViewById(r.getIdentifier(idString, "id",
                    getActivity().getPackageName()));
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            } else {
                Log.e(TAG, "view:" + idString + " is null");
                ret = false;
            }
        }
        return ret;
    }

    private void startTimeout() {
        Log.i(TAG, "start Timer");
        // A fresh countdown waits 6 s before the first tick. A resumed one, whose index has moved,
        // ticks at once. A tick still pending from before a pause is dropped, so one chain runs.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        int delay = Constants.TIMEOUT_INITIAL_TIME;
        if(timerviewIdx != timerviewStart) {
            delay = 0;
        }
        timeoutHandler.postDelayed(timeoutRunnable, delay);
        // The inactivity runnable is posted on its own handler, 38 s after each start.
        timeoutAppInactiveHandler.postDelayed(timeoutAppInactiveRunnable, 1000 * 38);
    }
}
