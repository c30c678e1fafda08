/*
 * Lays out a vertical group of eight category labels and reports which one was tapped as a
 * CATEGORY constant. init inflates the layout into this view, looks up each label and gives all
 * eight one shared click listener. That listener compares the clicked view by identity and
 * forwards the matching constant to the registered CategoryListener. Clicks are ignored until a
 * listener is set.
 */
package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

public class SearchCategory extends LinearLayout {

    private Context context;

    private TextView categoryOne;
    private TextView categoryTwo;
    private TextView categoryThree;
    private TextView categoryFour;
    private TextView categoryFive;
    private TextView categorySix;
    private TextView categorySeven;
    private TextView categoryEight;

    private CategoryListener listener;

    /**
     * Each constant pairs with one label in declaration order: the first label gives C_KC and the
     * eighth gives C_WZ.
     */
    public enum CATEGORY {
        C_KC,
        C_ZT,
        C_LS,
        C_JG,
        C_YX,
        C_PD,
        C_TZ,
        C_WZ;
    }

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout.
     */
    public SearchCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.ac_home_search_category, this);

        categoryOne = view.findViewById(R.id.search_category_one);
        categoryTwo = view.findViewById(R.id.search_category_two);
        categoryThree = view.findViewById(R.id.search_category_three);
        categoryFour = view.findViewById(R.id.search_category_four);
        categoryFive = view.findViewById(R.id.search_category_five);
        categorySix = view.findViewById(R.id.search_category_six);
        categorySeven = view.findViewById(R.id.search_category_seven);
        categoryEight = view.findViewById(R.id.search_category_eight);

        // clickListener is already assigned here, because instance field initializers run right
        // after super(), before the constructor body calls init.
        categoryOne.setOnClickListener(clickListener);
        categoryTwo.setOnClickListener(clickListener);
        categoryThree.setOnClickListener(clickListener);
        categoryFour.setOnClickListener(clickListener);
        categoryFive.setOnClickListener(clickListener);
        categorySix.setOnClickListener(clickListener);
        categorySeven.setOnClickListener(clickListener);
        categoryEight.setOnClickListener(clickListener);
    }

    public void setEventListener(CategoryListener listener) {
        this.listener = listener;
    }

    public interface CategoryListener{
        void onCategorySelected(CATEGORY category);
    }

    /**
     * Matches by reference equality against the stored labels; a view that is none of the eight
     * produces no callback.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener == null) return;
            if(v == categoryOne){
                listener.onCategorySelected(CATEGORY.C_KC);
            }else if(v == categoryTwo){
                listener.onCategorySelected(CATEGORY.C_ZT);
            }else if(v == categoryThree){
                listener.onCategorySelected(CATEGORY.C_LS);
            }else if(v == categoryFour){
                listener.onCategorySelected(CATEGORY.C_JG);
            }else if(v == categoryFive){
                listener.onCategorySelected(CATEGORY.C_YX);
            }else if(v == categorySix){
                listener.onCategorySelected(CATEGORY.C_PD);
            }else if(v == categorySeven){
                listener.onCategorySelected(CATEGORY.C_TZ);
            }else if(v == categoryEight){
                listener.onCategorySelected(CATEGORY.C_WZ);
            }
        }
    };
}
