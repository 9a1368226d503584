package com.alnelia.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu's entrypoint: the settings screen, going back to the screen it was opened from.
 */
public class AlneLiaModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The factory receives the screen Mod Menu opened it from, and that screen becomes the
        // parent to go back to.
        return AlneLiaConfigScreen::new;
    }
}
