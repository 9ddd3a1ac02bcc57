/*
 * Maps a parameter control type to a new translation object. Each object gets the same context,
 * transaction manager and database executor, so callers can work with every control kind through
 * the common abstract type.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

/**
 * 控件转换工厂类
 */
public class CtrlTranslateFactory {

    /**
     * 获取控件转换类
     */
    public static AbstractCtrlTranslation<?, ?> getCtrlTranslation(QingContext qingContext, ITransactionManagement tx,
                                                                   IDBExcuter dbExcuter, ParamCtrlType paramCtrlType) {
        // A null type fails here with a NullPointerException, because a Java switch on an enum
        // dereferences the value. An enum constant with no case below reaches the default branch
        // and is rejected.
        switch (paramCtrlType) {
        case F7:
            return new F7Translation(qingContext, tx, dbExcuter);
        case LIST:
            return new ListTranslation(qingContext, tx, dbExcuter);
        case CHECKBOX:
            return new CheckBoxTranslation(qingContext, tx, dbExcuter);
        case DATE:
            return new DateTranslation(qingContext, tx, dbExcuter);
        case SWITCH:
            return new SwitchTranslation(qingContext, tx, dbExcuter);
        case SPINNER:
            return new SpinnerTranslation(qingContext, tx, dbExcuter);
        case INPUT:
            return new InputTranslation(qingContext, tx, dbExcuter);
        case LABEL:
            return new LabelTranslation(qingContext, tx, dbExcuter);
        default:
            throw new IllegalArgumentException("Unknown paramCtrlType: " + paramCtrlType);
        }
    }

}
