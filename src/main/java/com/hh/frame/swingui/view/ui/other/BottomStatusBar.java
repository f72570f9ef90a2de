/*
 * Builds a bottom status bar Swing component with a logo link, a skin chooser and, at the trailing
 * end, the running JVM version, a memory usage bar and a corner grip for resizing. Every
 * constructor stores the skin-switch listener (and the showIcon flag where given) and then calls
 * init, which creates all widgets once and makes the WebStatusBar the inherited comp. The nested
 * SkinComboBox lists HHSwingUi.skins, preselects the active WebLaF skin and forwards user
 * selections to that listener. With showIcon set, it draws an icon per entry instead of a separate
 * skin icon label.
 */
package com.hh.frame.swingui.view.ui.other;

import com.alee.api.data.BoxOrientation;
import com.alee.api.data.CompassDirection;
import com.alee.api.resource.ClassResource;
import com.alee.extended.behavior.ComponentResizeBehavior;
import com.alee.extended.canvas.WebCanvas;
import com.alee.extended.label.WebStyledLabel;
import com.alee.extended.link.UrlLinkAction;
import com.alee.extended.link.WebLink;
import com.alee.extended.memorybar.WebMemoryBar;
import com.alee.extended.overlay.AlignedOverlay;
import com.alee.extended.overlay.WebOverlay;
import com.alee.extended.statusbar.WebStatusBar;
import com.alee.extended.svg.SvgIcon;
import com.alee.laf.combobox.ComboBoxCellParameters;
import com.alee.laf.combobox.WebComboBox;
import com.alee.laf.combobox.WebComboBoxRenderer;
import com.alee.laf.information.AboutLibraryIconSet;
import com.alee.laf.label.WebLabel;
import com.alee.managers.style.Skin;
import com.alee.managers.style.StyleId;
import com.alee.managers.style.StyleManager;
import com.alee.utils.SystemUtils;
import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * 底部状态栏
 *
 */
public class BottomStatusBar extends AbsHComp {
	/**
	 * Passed unchanged to SkinComboBox, which adds it as an action listener, so it receives each
	 * skin the user picks in the chooser.
	 */
	private final ActionListener switchSkinListener;
	/**
	 * 底部状态栏 
	 */
	private WebStatusBar statusBar;
	/**
	 * 链接跳转
	 */
	private WebLink webLink;
	/**
	 * 皮肤选择器
	 */
	private SkinComboBox chooser;
	/**
	 * jvm
	 */
	private WebStyledLabel jvm;
	/**
	 * 内存条
	 */
	private WebOverlay memoryBarOverlay;
	
	/**
	 * Separate skin icon placed before the chooser; it is created only when showIcon is false and
	 * stays null otherwise.
	 */
	private WebLabel skinIconLabel;
	/**
	 * When true, the chooser renders an icon for every skin and no separate skin icon label is
	 * added; it stays false in the two constructors that don't take it.
	 */
	private boolean showIcon;
	
	/**
	 * 底部状态栏
	 */
	public BottomStatusBar(ActionListener switchSkinListener) {
		// Delegates with showIcon false and a null id.
		this(switchSkinListener,false);
	}
	
	/**
	 * 底部状态栏
	 */
	public BottomStatusBar(String id,ActionListener switchSkinListener) {
		super(id);
		this.switchSkinListener = switchSkinListener;
		// showIcon keeps its default false on this path.
		init();
	}
		
	public BottomStatusBar(ActionListener switchSkinListener,boolean showIcon) {
		super(null);
		this.switchSkinListener = switchSkinListener;
		// Must be assigned before init, because init reads it to choose between the skin icon
		// label and per-entry icons.
		this.showIcon = showIcon;
		init();
	}
	
	public void init() {
		final int fontSize = 14;
		OtherIconFactory iconFactory = OtherIconFactory.getInstance();
        // The same bar is stored as the inherited comp, so the status bar is what this component
        // hands to its container.
        this.comp = statusBar = new WebStatusBar ();

        //下方的插件
        memoryBarOverlay = new WebOverlay ();

        //连接
        webLink = new WebLink ( StyleId.link,iconFactory.getLogoIcon(), "uikit", new UrlLinkAction ( "https://uikit.example/" ));
        // The link text is 3 points larger than the other text: 14 + 3 = 17.
        webLink.setFontSize(fontSize + 3);
        
        statusBar.addSpacing(10);
        statusBar.add(webLink);
        
        //选择皮肤
        chooser = new SkinComboBox(switchSkinListener,showIcon);
        chooser.setToolTip("主题风格");
        statusBar.addSpacing(20);
		if (!showIcon) {
			skinIconLabel = new WebLabel(StyleId.labelIcon, iconFactory.getSkinIcon());
			statusBar.add(skinIconLabel);
		}
        statusBar.add (chooser);
        statusBar.addSpacing(20);
        
        // Caps the bar at 30 pixels so it does not stretch vertically in its parent layout.
        statusBar.setMaximumHeight(30);
        
        //当前 jvm
        jvm = new WebStyledLabel ( javaIcon (), SwingConstants.CENTER );
        jvm.setText(String.format("jvm : %s", SystemUtils.getJavaVersion().toString()));
        jvm.setFontSize(fontSize);
        // addToEnd puts the JVM label and later the memory bar on the trailing side, apart from
        // the link and chooser added with add.
        statusBar.addToEnd ( jvm );
        statusBar.addSpacingToEnd ( 10 );
        
        // 内存使用率图表
        memoryBarOverlay.setContent ( new WebMemoryBar().setPreferredWidth ( 150 ) );
        // Caps the overlay at the memory bar's preferred 150 so the bar keeps a fixed width.
        memoryBarOverlay.setMaximumWidth(150);

        // 右下方的布局大小调整按钮
        WebCanvas resizeCorner = new WebCanvas ( StyleId.canvasGripperSE, new String[0] );
        // The behavior is installed on the gripper canvas and resizes from the south-east
        // direction when it is dragged.
        new ComponentResizeBehavior ( resizeCorner, CompassDirection.southEast ).install ();
        
        // Pins the grip to the right-bottom of the memory bar overlay; the -1 insets push it one
        // pixel past the overlay's right and bottom edges.
        memoryBarOverlay.addOverlay ( new AlignedOverlay ( resizeCorner, BoxOrientation.right, BoxOrientation.bottom, new Insets ( 0, 0, -1, -1 ) ) );

        statusBar.addToEnd ( memoryBarOverlay );
	}

	public ActionListener getSwitchSkinListener() {
		return switchSkinListener;
	}

	public WebStatusBar getStatusBar() {
		return statusBar;
	}

	public WebLink getWebLink() {
		return webLink;
	}

	public WebComboBox getChooser() {
		return chooser;
	}

	public WebStyledLabel getJvm() {
		return jvm;
	}


	public WebOverlay getMemoryBarOverlay() {
		return memoryBarOverlay;
	}

	/**
	 * WebLaF 1.2.14 自带的 Java 图标（19x19）
	 */
	static Icon javaIcon() {
		// Creates a new 19x19 SVG icon from WebLaF's bundled resources on each call; it serves the
		// JVM label and is the fallback for skins without an icon.
		return new SvgIcon ( new ClassResource ( AboutLibraryIconSet.class, "icons/java.svg" ), 19, 19 );
	}




	/**
	 * Undecorated combo box over HHSwingUi.skins that reports each selection to the listener given
	 * at construction.
	 */
	static public class SkinComboBox extends WebComboBox {
		
		private static final long serialVersionUID = -7923526642926442148L;
		private final boolean showSkinIcon;
		
		public SkinComboBox(ActionListener switchSkinListener) {
			this(switchSkinListener,false);
		}
		
		public SkinComboBox(ActionListener switchSkinListener,boolean showSkinIcon){
			super ( StyleId.comboboxUndecorated,HHSwingUi.skins );
			this.showSkinIcon = showSkinIcon;
			init(switchSkinListener);
		}
		
		private void init(ActionListener switchSkinListener) {
			setFontSize(14);
	        // Selecting before the listener is added keeps this preselection from reaching the
	        // skin-switch listener, since JComboBox fires an action event from setSelectedItem.
	        setSelectedItem ( StyleManager.getSkin () );  // 默认选中的皮肤
	        addActionListener ( switchSkinListener);

	        //图标展示
	        if (showSkinIcon) {
	        	  WebComboBoxRenderer<Skin, JList<?>, ComboBoxCellParameters<Skin, JList<?>>> renderer = new WebComboBoxRenderer<Skin, JList<?>, ComboBoxCellParameters<Skin, JList<?>>> () 
	  	        {
					private static final long serialVersionUID = 4893526723009197111L;
	
					@Override
	  	            protected Icon iconForValue ( ComboBoxCellParameters<Skin, JList<?>> p )
	  	            {
	  	                final Skin skin = p.value ();
	  	                // Uses the skin's own icon when it has one and otherwise the Java icon, so
	  	                // every entry shows an icon.
	  	                if ( skin.getIcon () != null )
	  	                {
	  	                    return skin.getIcon ();
	  	                }
	  	                else
	  	                {
	  	                    return javaIcon ();
	  	                }
	  	            }
	  	        };
	  	        setRenderer ( renderer );
	        }
		}
	}

}
