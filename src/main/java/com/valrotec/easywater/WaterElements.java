/*
 * Static catalogue of 25 drink keys, 0 to 24; a static initializer fills it once, mapping each key
 * to an icon drawable, a title string resource and a float coefficient. Lookups take the integer
 * key: the adapter uses the icon and title to draw the picker, getKeys supplies the keys the
 * picker shows, and getResourceCoefficientByDrink returns the coefficient. The three maps must
 * list the same keys, because each getter unboxes the map's value.
 */
package com.valrotec.easywater;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaterElements {

    /**
     * Keys 3 and 4 share the same drawable, so two drinks with different titles show the same
     * icon.
     */
    private static HashMap<Integer, Integer> idToResourcesMap = new HashMap<>();
    private static HashMap<Integer, Integer> idToTitleMap = new HashMap<>();
    private static HashMap<Integer, Float> idToCoefficients = new HashMap<>();
    static {
        idToResourcesMap.put(0, R.drawable.icons8_water_bottle_30);
        idToResourcesMap.put(1, R.drawable.icons8_tea_30);
        idToResourcesMap.put(2, R.drawable.icons8_coffee_30);
        idToResourcesMap.put(3, R.drawable.icons8_milk_bottle_30);
        idToResourcesMap.put(4, R.drawable.icons8_milk_bottle_30);
        idToResourcesMap.put(5, R.drawable.icons8_orange_juice_30);
        idToResourcesMap.put(6, R.drawable.soda);
        idToResourcesMap.put(7, R.drawable.ic_beer);
        idToResourcesMap.put(8, R.drawable.icons8_vodka_30);
        idToResourcesMap.put(9, R.drawable.ic_yogurt);
        idToResourcesMap.put(10, R.drawable.ic_smoothie);
        idToResourcesMap.put(11, R.drawable.ic_non_alcoholic_beer);
        idToResourcesMap.put(12, R.drawable.ic_green_tea);
        idToResourcesMap.put(13, R.drawable.ic_energy_drink);
        idToResourcesMap.put(14, R.drawable.ic_wine);
        idToResourcesMap.put(15, R.drawable.ic_mineral_water);
        idToResourcesMap.put(16, R.drawable.ic_cacao);
        idToResourcesMap.put(17, R.drawable.ic_coconut_water);
        idToResourcesMap.put(18, R.drawable.ic_chicory);
        idToResourcesMap.put(19, R.drawable.ic_protein_cocktail);
        idToResourcesMap.put(20, R.drawable.ic_hot_chocolate);
        idToResourcesMap.put(21, R.drawable.ic_bouillon);
        idToResourcesMap.put(22, R.drawable.ic_cranberry_drink);
        idToResourcesMap.put(23, R.drawable.ic_compote);
        idToResourcesMap.put(24, R.drawable.ic_lemonade);


        idToTitleMap.put(0, R.string.water);
        idToTitleMap.put(1, R.string.tea);
        idToTitleMap.put(2, R.string.coffee);
        idToTitleMap.put(3, R.string.milk);
        idToTitleMap.put(4, R.string.kefir);
        idToTitleMap.put(5, R.string.juice);
        idToTitleMap.put(6, R.string.soda);
        idToTitleMap.put(7, R.string.beer);
        idToTitleMap.put(8, R.string.alcohol);
        idToTitleMap.put(9, R.string.yogurt);
        idToTitleMap.put(10, R.string.smoothie);
        idToTitleMap.put(11, R.string.non_alcoholic_beer);
        idToTitleMap.put(12, R.string.green_tea);
        idToTitleMap.put(13, R.string.energy_drink);
        idToTitleMap.put(14, R.string.wine);
        idToTitleMap.put(15, R.string.mineral_water);
        idToTitleMap.put(16, R.string.cacao);
        idToTitleMap.put(17, R.string.coconut_water);
        idToTitleMap.put(18, R.string.chicory);
        idToTitleMap.put(19, R.string.protein_cocktail);
        idToTitleMap.put(20, R.string.hot_chocolate);
        idToTitleMap.put(21, R.string.bouillon);
        idToTitleMap.put(22, R.string.cranberry_drink);
        idToTitleMap.put(23, R.string.compote);
        idToTitleMap.put(24, R.string.lemonade);

        // Not all coefficients are positive: keys 7, 8 and 14 are negative, so multiplying a
        // positive amount by one of them gives a negative result.
        idToCoefficients.put(0, 1f);// водичка
        idToCoefficients.put(1, 0.85f);// чаёк
        idToCoefficients.put(2, 0.8f);// кофеин
        idToCoefficients.put(3, 0.78f);// молочко
        idToCoefficients.put(4, 0.6f);// кефир
        idToCoefficients.put(5, 0.55f);//сок
        idToCoefficients.put(6, 0.6f);//сода
        idToCoefficients.put(7, -0.6f);//пиво
        idToCoefficients.put(8, -3.5f);//алко
        idToCoefficients.put(9, 0.5f);// йогурт
        idToCoefficients.put(10, 0.33f);// смузи
        idToCoefficients.put(11, 0.6f);// б/а пиво
        idToCoefficients.put(12, 0.95f);// зеленый чай
        idToCoefficients.put(13, 0.4f);// энерджик
        idToCoefficients.put(14, -1.6f);// вино
        idToCoefficients.put(15, 0.93f);// мин вода
        idToCoefficients.put(16, 0.65f);// какао
        idToCoefficients.put(17, 0.85f);// кокос вода
        idToCoefficients.put(18, 0.85f);// чекорий
        idToCoefficients.put(19, 0.3f);// белковый
        idToCoefficients.put(20, 0.4f);// гор шоколад
        idToCoefficients.put(21, 0.77f);// бульон
        idToCoefficients.put(22, 0.6f);// морс
        idToCoefficients.put(23, 0.7f);// компот
        idToCoefficients.put(24, 0.7f);// лимонад
    }


    /**
     * Unboxing the map's Integer means a key outside 0 to 24 throws NullPointerException instead
     * of returning a default.
     */
    public static int getResourceIdByDrink(Context context, int drink){
        return idToResourcesMap.get(drink);
    }

    /**
     * Resolves the title id to text through the given context, so the string comes from the
     * resources for the current configuration.
     */
    public static String getResourceStringByDrink(Context context, int drink){
        int resId = idToTitleMap.get(drink);
        return context.getResources().getString(resId);
    }

    /**
     * Same unboxing rule applies here; for example, key 2 returns 0.8.
     */
    public static float getResourceCoefficientByDrink(int drink){
        return idToCoefficients.get(drink);
    }


    /**
     * Builds 0 up to the number of titles minus 1 instead of copying the key set, so the list is
     * ordered and matches the keys only while they run without gaps from 0. Example: 25 titles
     * give the list 0 to 24.
     */
    public  static List<Integer> getKeys(){
        List<Integer> integers = new ArrayList<>();
        for (int i = 0; i < idToTitleMap.keySet().size(); i++) {
            integers.add(i);
        }
        return integers;
    }
}
