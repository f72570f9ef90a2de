/*
 * Lists the selectable skins, each bound to the class that implements it; each skin's getSkinType
 * returns its own constant.
 */
package com.hh.frame.swingui.view.ui.skin;

import com.hh.frame.swingui.view.ui.skin.dark.DarkSkin;
import com.hh.frame.swingui.view.ui.skin.light.LightSkin;

/**
 * 皮肤类型, 对应的皮肤类继承自 {@link AbstractHhSkin }
 */
public enum SkinType {
    Light(LightSkin.class),
    Dark(DarkSkin.class);

    private Class<? extends AbstractHhSkin> skinClass;

    SkinType(Class<? extends AbstractHhSkin> skinClass) {
        this.skinClass = skinClass;
    }

    public Class<? extends AbstractHhSkin> getSkinClass() {
        return skinClass;
    }

}
