/*
 * Maps each supported data set type to its model class in a static EnumMap filled once at class
 * load, and creates models by reflection through the class's public no-argument constructor.
 */
package kd.bos.mservice.extreport.dataset.model.po;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;

public class DatSetModelFactory {
    private static final EnumMap<DataSetType, Class<? extends AbstractDataSetModel>> dataSetModelClassMap = new EnumMap<>(DataSetType.class);

    static {
        dataSetModelClassMap.put(DataSetType.SQL_DATA_SET, SQLDataSetModel.class);
        dataSetModelClassMap.put(DataSetType.OQL_DATA_SET, OQLDataSetModel.class);
        dataSetModelClassMap.put(DataSetType.WIZARD_DATA_SET, WizardOQLDataSetModel.class);
    }

    /**
     * Private constructor: only the static methods are used.
     */
    private DatSetModelFactory() {
    }

    public static Class<? extends AbstractDataSetModel> getDataSetModelClass(DataSetType dataSetType) {
        // Returns null for a type that has no mapping.
        return dataSetModelClassMap.get(dataSetType);
    }

    public static Object getDataSetModelImpl(DataSetType dataSetType) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<? extends AbstractDataSetModel> clazz = dataSetModelClassMap.get(dataSetType);
        // An unmapped type fails here with a RuntimeException instead of returning null.
        if (clazz == null) {
            throw new RuntimeException("Unknown dataSetModel type");
        }
        return clazz.getConstructor().newInstance();
    }
}
