/*
 * Turns a control type into its control class or a fresh instance, using a fixed enum map filled
 * once when the class loads.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class CtrlFactory {

    private static final EnumMap<ParamCtrlType, Class<? extends AbstractCtrl>> ctrlClassMap;

    static {
        ctrlClassMap = new EnumMap<>(ParamCtrlType.class);
        ctrlClassMap.put(ParamCtrlType.F7, F7Ctrl.class);
        ctrlClassMap.put(ParamCtrlType.DATE, DateCtrl.class);
        ctrlClassMap.put(ParamCtrlType.SPINNER, SpinnerCtrl.class);
        ctrlClassMap.put(ParamCtrlType.SWITCH, SwitchCtrl.class);
        ctrlClassMap.put(ParamCtrlType.INPUT, InputCtrl.class);
        ctrlClassMap.put(ParamCtrlType.LIST, ListCtrl.class);
        ctrlClassMap.put(ParamCtrlType.CHECKBOX,CheckBoxCtrl.class);
        ctrlClassMap.put(ParamCtrlType.LABEL, LabelCtrl.class);
    }

    private CtrlFactory() {
    }

    /**
     * Returns null for a type with no mapped class.
     */
    public static Class<? extends AbstractCtrl> getCtrlClass(ParamCtrlType ctrlType) {
        return ctrlClassMap.get(ctrlType);
    }

    /**
     * Unlike getCtrlClass, this throws a RuntimeException for an unmapped type. Each call builds a
     * new control through the public no-argument constructor, so every mapped class needs one.
     */
    public static Object getCtrlImpl(ParamCtrlType ctrlType) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<? extends AbstractCtrl> clazz = ctrlClassMap.get(ctrlType);
        if (clazz == null) {
            throw new RuntimeException("Unknown ctrl type");
        } else {
            return clazz.getConstructor().newInstance();
        }
    }
}
