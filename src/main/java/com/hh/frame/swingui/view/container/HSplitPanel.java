package com.hh.frame.swingui.view.container;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 分割面板：horizontal 为 true 时左右分割，false 时上下分割
 */
public class HSplitPanel extends AbsHComp {
    private final JSplitPane splitPane;
    private double splitWeight = 0.5;
    // the weight still has to be applied once the pane has a size
    private boolean weightPending;

    public HSplitPanel(boolean horizontal) {
        splitPane = new JSplitPane(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
        splitPane.setContinuousLayout(true);
        comp = splitPane;
        splitPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (weightPending && length() > 0) {
                    weightPending = false;
                    splitPane.setDividerLocation(splitWeight);
                }
            }
        });
    }

    /** space the two sides share, in pixels */
    private int length() {
        int size = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight();
        return size - splitPane.getDividerSize();
    }

    /**
     * Share of the space given to the first side (0 to 1); also how extra space is divided on resize.
     */
    public void setSplitWeight(double weight) {
        this.splitWeight = weight;
        splitPane.setResizeWeight(weight);
        if (length() > 0) {
            splitPane.setDividerLocation(weight);
        } else {
            weightPending = true;
        }
    }

    /**
     * The current share of the first side, or the weight last set while the pane has no size.
     */
    public double getSplitWeight() {
        if (weightPending || length() <= 0) {
            return splitWeight;
        }
        return Math.min(1, Math.max(0, (double) splitPane.getDividerLocation() / length()));
    }

    public void setPanelOne(AbsHComp panel) {
        splitPane.setLeftComponent(panel.getComp());
    }

    public void setPanelTwo(AbsHComp panel) {
        splitPane.setRightComponent(panel.getComp());
    }

    public void setLastComp4Two(LastPanel panel) {
        splitPane.setRightComponent(panel.getComp());
    }

    public void setDividerLocation(int location) {
        weightPending = false;
        splitPane.setDividerLocation(location);
    }
}
