/*
 * Hands a fixed, hard-coded home list to the callback synchronously, as a GetHome that needs no
 * network or parsing. Five view models are built once and arranged into an eight-entry list in
 * which three of them repeat.
 */
package com.cyneza.home.domain;

import com.cyneza.home.mobile.HomeViewModel;
import com.cyneza.home.mobile.InvalidArgumentException;

import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.List;

public class GetFakeHome implements GetHome {
    @Override
    public void execute(GetHomeCallback callback) {
        if (callback != null) {
            callback.onSuccess(buildFakeItems());
        }
    }

    /**
     * The items are declared up front as null so the list below can still be assembled when a
     * build throws.
     */
    private List<HomeViewModel> buildFakeItems() {

        HomeViewModel item1 = null;

        HomeViewModel item2 = null;
        HomeViewModel item3 = null;
        HomeViewModel item4 = null;

        HomeViewModel item5 = null;

        // The first failing build leaves that item and all following ones null
        try {
            item1 = new HomeViewModel.Builder()
                    .setCellType(R.layout.cell_highlight_simple)
                    .setImageUrl("https://picsum.photos/400/300?image=230")
                    .setDate("27/06/2018")
                    .setTitle("¡Hugo se proclama vencedor de 'GH Revolution'!")
                    .setNavigationInfo("MDSNWS20171205_0966")
                    .build();

            // This item is built second although it is listed fifth, so a failure here also leaves
            // item2 to item4 null, not only item5.
            item5 = new HomeViewModel.Builder()
                    .setCellType(R.layout.cell_highlight_full)
                    .setImageUrl("https://picsum.photos/400/300?image=231")
                    .setDate("27/06/2018")
                    .setTitle("Los mejores momentos de la gala final de 'Gran Hermano Revolution'")
                    .setSubtitle("Hugo se ha proclamado vencedor con el apoyo de un 69.5% de la audiencia.")
                    .setNavigationInfo("bkm://navigation/nav?navid=64926")
                    .build();

            item2 = new HomeViewModel.Builder()
                    .setCellType(R.layout.cell_regular)
                    .setImageUrl("https://picsum.photos/400/300?image=233")
                    .setDate("27/06/2018")
                    .setTitle("¡Sueño cumplido! Yangyang está feliz por ser famosa gracias a 'GH'")
                    .setNavigationInfo("MDSVID20171222_0034")
                    .build();

            item3 = new HomeViewModel.Builder()
                    .setCellType(R.layout.cell_regular)
                    .setImageUrl("https://picsum.photos/400/300?image=234")
                    .setDate("27/06/2018")
                    .setTitle("Hugo: \"Cuando estaba solo con Rubén ya sí que me vi ganador\"")
                    .setNavigationInfo("MDSPGL20171101_0001")
                    .build();
            item4 = new HomeViewModel.Builder()
                    .setCellType(R.layout.cell_regular)
                    .setImageUrl("https://picsum.photos/400/300?image=235")
                    .setDate("27/06/2018")
                    .setTitle("Oriana y Gahona: las risas dan paso a la tensión y los insultos")
                    .setNavigationInfo("bkm://navigation/nav?navid=64926")
                    .build();
        } catch (InvalidArgumentException e) {
        }


        // The list holds eight entries in display order: item1, item2 to item4, item5, then item2
        // to item4 again as the same instances. Any item whose build failed is added as null, so
        // consumers can receive null entries.
        List<HomeViewModel> items = new ArrayList<>();
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item2);
        items.add(item3);
        items.add(item4);

        return items;
    }
}
