/*
 * Builds a form with one labelled text input per parameter key, each built from its key and the
 * map's value, and reads the inputs back as JSON keyed the same way.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.HeightComp;
import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;

import java.util.Map;

class PkgParPanel {

    /**
     * getJson reads the inputs, not this map, so edits are never written back here.
     */
    Map<String,String> map;

    HPanel hp;

    PkgParPanel(Map<String,String> map) {
        this.map = map;
    }

    HPanel getPanel(){
        if (hp!=null){
            return hp;
        }
        // Built once; later calls return the same panel, so getJson sees the inputs the user typed
        // into.
        hp = new HPanel(new HDivLayout(0,10));
        hp.add(new HeightComp(5));
        //根据Map参数创建输入框
        map.keySet().forEach(key->{
            // The key doubles as the row's id, which getJson uses to find the row again.
            hp.add(new GridPanel(key,key+":",new TextInput(key,map.get(key))));
        });
        return hp;
    }

    JsonObject getJson(){
        JsonObject json = new JsonObject();
        // getPanel must have run before this, since rows are looked up in hp.
        for (String key : map.keySet()) {
            json.add(key,((GridPanel)hp.getHComp(key)).getValue());
        }

        return json;
    }



    static class GridPanel  extends HGridPanel{

        private final AbsInput absInput;

        public GridPanel(String id, String label, AbsInput absInput) {
            // The label goes in column 1 and the input in column 2 of the grid.
            super(new HGridLayout(GridSplitEnum.C6));
            this.absInput = absInput;
            setId(id);
            setComp(1, new LabelInput(label, AlignEnum.RIGHT));
            setComp(2, absInput);
        }

        public void setValue(String value){
            absInput.setValue(value);
        }

        public String getValue(){
            return absInput.getValue();
        }

        public void setEnable(boolean enable){
            absInput.setEnabled(enable);
        }

        public AbsInput getInput(){
            return absInput;
        }
    }
}
