/*
 * Base for XML-defined WebLaF skins that also push extra colors and icons into Swing once the skin
 * is loaded. Subclasses supply the XML resource, the color table and their SkinType, and initOther
 * runs the color setup before the icon setup.
 */
package com.hh.frame.swingui.view.ui.skin;

import com.alee.api.resource.Resource;
import com.alee.managers.style.XmlSkin;
import com.alee.managers.style.data.SkinInfo;
import com.hh.frame.swingui.view.ui.other.HFlatSVGIcon;
import com.hh.frame.swingui.view.ui.other.OtherIconFactory;

import java.net.URL;

import javax.swing.Icon;

public abstract class AbstractHhSkin extends XmlSkin {
    protected String skinName = "";

    public AbstractHhSkin(Resource resource) {
        super(resource);
    }

    public AbstractHhSkin(SkinInfo skinInfo) {
        super(skinInfo);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two of these skins are equal when their skin info matches, whatever their concrete
        // class.
        if (obj instanceof AbstractHhSkin) {
            AbstractHhSkin objSkin = (AbstractHhSkin) obj;
            return objSkin.skinInfo.equals(skinInfo);
        }
        return super.equals(obj);
    }

    /**
     * 初始化 other，比如：颜色，图标等
     */
    public void initOther() {
        initOtherColor();

        initOtherIcon();
    }

    public abstract void initOtherColor();

    public abstract SkinType getSkinType();


    public void initOtherIcon() {
        // Icons are looked up by the concrete class and by whatever skin name is current when this
        // runs.
        OtherIconFactory.initOtherIcon(getClass(), getSkinName());
    }

    /**
     * @return 皮肤名称 比如: dark
     */
    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    @Override
    public Icon getIcon() {
        // Resolved relative to the concrete subclass's package, so each skin ships its own
        // icons/icon.svg.
        URL url = getClass().getResource("icons/icon.svg");
        return new HFlatSVGIcon(url.getFile());
    }
}
