/*
 * Turns cached JSON back into data set models, choosing concrete classes for abstract types along
 * the way. fromJson runs the text through customJsonDecoder, which is set up in the static block.
 * That block registers decoders that pick a subclass for the data set model, the parameter control
 * and the bind source, and it registers string-valued adapters for the enum-like constant types.
 * customJsonEncoder gets the same enum adapters but none of the subclass decoders, so enums
 * written as strings by one parser read back through the other. Unknown type markers yield null
 * rather than an exception.
 */
package kd.bos.mservice.extreport.dataset.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dornemex.bos.qing.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.DataSourceType;
import kd.bos.mservice.extreport.dataset.constant.EnumAdapter;
import kd.bos.mservice.extreport.dataset.constant.OutputColumnDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlState;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamDateGranType;
import kd.bos.mservice.extreport.dataset.constant.ParamDefaultDateType;
import kd.bos.mservice.extreport.dataset.constant.ParamDefaultValueType;
import kd.bos.mservice.extreport.dataset.constant.ParamF7TreeType;
import kd.bos.mservice.extreport.dataset.constant.SqlType;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.DatSetModelFactory;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.CtrlFactory;

public class ModelParserUtil {

    private ModelParserUtil() {
    }

    /**
     * The result is null when the dataSetType attribute names no known type, because
     * DataSetModelJsonDecoder returns null in that case.
     */
    public static AbstractDataSetModel fromJson(String jsonString) {
        return JsonUtil.decodeFromString(customJsonDecoder, jsonString, AbstractDataSetModel.class);
    }


    /**
     * Reads the dataSetType attribute first, then asks DatSetModelFactory for the concrete model
     * class to decode the whole object into.
     */
    public static class DataSetModelJsonDecoder extends JsonUtil.AbstractJsonDecoder<AbstractDataSetModel>{
        @Override
        protected AbstractDataSetModel decode(JsonUtil.AbstractJsonDecoder.Json json) {
            String dataSetTypeJson = json.getAttrValue("dataSetType");
            DataSetType dataSetType = DataSetType.getDateSetType(dataSetTypeJson);

            if (dataSetType == null) {
                return null;
            }

            return super.fromJson(json, DatSetModelFactory.getDataSetModelClass(dataSetType));
        }
    }

    public static class ParamCtrlJsonDecoder extends JsonUtil.AbstractJsonDecoder<AbstractCtrl> {
        @Override
        protected AbstractCtrl decode(Json json) {
            String ctrlType = json.getAttrValue("ctrlType");

            // The ctrlType attribute must be integer text; a null or non-integer value makes
            // Integer.parseInt throw NumberFormatException instead of returning null.
            int ctrlTypeValue = Integer.parseInt(ctrlType);

            ParamCtrlType paramCtrlType = ParamCtrlType.getCtrlType(ctrlTypeValue);

            if (paramCtrlType == null) {
                return null;
            }

            return super.fromJson(json, CtrlFactory.getCtrlClass(paramCtrlType));
        }
    }

    /**
     * Picks the source subclass by which marker attribute is present, tested in this order, and
     * the first match wins. For example, an object carrying both nameAliasPairs and groupId
     * becomes a SelfDefineSource.
     */
    public static class BindSourceJsonDecoder extends JsonUtil.AbstractJsonDecoder<AbstractBindSourceCtrl.AbstractSource> {
        @Override
        protected AbstractBindSourceCtrl.AbstractSource decode(Json json) {
            if (json.hasAttr("nameAliasPairs")) {
                return super.fromJson(json, AbstractBindSourceCtrl.SelfDefineSource.class);
            } else if (json.hasAttr("macroUid")) {
                return super.fromJson(json, AbstractBindSourceCtrl.MacroVarSource.class);
            } else if (json.hasAttr("groupId")) {
                return super.fromJson(json, AbstractBindSourceCtrl.DataSetSource.class);
            } else if (json.hasAttr("sourceName")) {
                return super.fromJson(json, AbstractBindSourceCtrl.SystemVarSource.class);
            } else {
                // An object with none of the four marker attributes decodes to null.
                return null;
            }
        }
    }


    /**
     * Converts constants of an enum implementing EnumAdapter to and from the string form of
     * getValue(). For example, a constant whose getValue() returns the integer 3 is written as
     * "3", and "3" is read back as that constant.
     */
    public static class EnumTypeAdapter<T extends EnumAdapter<V>, V> extends TypeAdapter<T> {

        /**
         * Keys are String.valueOf(getValue()); if two constants share a value, the one declared
         * later overwrites the earlier in the map.
         */
        private final Map<String, T> valueToEnums = new HashMap<>(8);

        public EnumTypeAdapter(Class<T> enumAdapterClass) {
            T[] enumConstants = enumAdapterClass.getEnumConstants();
            // getEnumConstants returns null for a class that is not an enum; the map then stays
            // empty and read returns null for every value.
            if (enumConstants != null) {
                for (T enumAdapter : enumConstants) {
                    valueToEnums.put(String.valueOf(enumAdapter.getValue()), enumAdapter);
                }
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, T t) throws IOException {
            if (t == null) {
                jsonWriter.nullValue();
                return;
            }

            // The value is always written as a JSON string, even when getValue() is numeric.
            jsonWriter.value(String.valueOf(t.getValue()));
        }

        @Override
        public T read(JsonReader jsonReader) throws IOException {
            // The null token must be consumed so that the reader is positioned on the next token.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }

            // Gson's nextString also accepts a number token as text, so 3 and "3" both match; a
            // value with no matching constant gives null.
            return valueToEnums.get(jsonReader.nextString());
        }
    }


    /**
     * customJsonDecoder holds both the subclass decoders and the enum adapters, while
     * customJsonEncoder holds only the enum adapters.
     */
    public static final JsonUtil.CustomJsonParser customJsonDecoder = new JsonUtil.CustomJsonParser();
    public static final JsonUtil.CustomJsonParser customJsonEncoder = new JsonUtil.CustomJsonParser();

    static {
        // for decode
        customJsonDecoder.addCustomDecoder(AbstractDataSetModel.class, new DataSetModelJsonDecoder());
        // Registered against the abstract types, so any field declared as one of these types is
        // decoded through the matching decoder above.
        customJsonDecoder.addCustomDecoder(AbstractCtrl.class, new ParamCtrlJsonDecoder());
        customJsonDecoder.addCustomDecoder(AbstractBindSourceCtrl.AbstractSource.class, new BindSourceJsonDecoder());


        // A new enum-like type needs an adapter on both parsers; otherwise its value would be
        // written in one form and not found when read.
        customJsonDecoder.addCustomTypeAdapter(DataSetType.class, new EnumTypeAdapter<>(DataSetType.class));
        customJsonDecoder.addCustomTypeAdapter(DataSourceType.class, new EnumTypeAdapter<>(DataSourceType.class));
        customJsonDecoder.addCustomTypeAdapter(OutputColumnDataType.class, new EnumTypeAdapter<>(OutputColumnDataType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamBindSourceType.class, new EnumTypeAdapter<>(ParamBindSourceType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamCtrlType.class, new EnumTypeAdapter<>(ParamCtrlType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamCtrlState.class, new EnumTypeAdapter<>(ParamCtrlState.class));
        customJsonDecoder.addCustomTypeAdapter(ParamDataType.class, new EnumTypeAdapter<>(ParamDataType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamDateGranType.class, new EnumTypeAdapter<>(ParamDateGranType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamDefaultDateType.class, new EnumTypeAdapter<>(ParamDefaultDateType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamDefaultValueType.class, new EnumTypeAdapter<>(ParamDefaultValueType.class));
        customJsonDecoder.addCustomTypeAdapter(ParamF7TreeType.class, new EnumTypeAdapter<>(ParamF7TreeType.class));
        customJsonDecoder.addCustomTypeAdapter(SqlType.class, new EnumTypeAdapter<>(SqlType.class));

        // for encode
        customJsonEncoder.addCustomTypeAdapter(DataSetType.class, new EnumTypeAdapter<>(DataSetType.class));
        // Mirrors the decoder's enum adapters one for one.
        customJsonEncoder.addCustomTypeAdapter(DataSourceType.class, new EnumTypeAdapter<>(DataSourceType.class));
        customJsonEncoder.addCustomTypeAdapter(OutputColumnDataType.class, new EnumTypeAdapter<>(OutputColumnDataType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamBindSourceType.class, new EnumTypeAdapter<>(ParamBindSourceType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamCtrlType.class, new EnumTypeAdapter<>(ParamCtrlType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamCtrlState.class, new EnumTypeAdapter<>(ParamCtrlState.class));
        customJsonEncoder.addCustomTypeAdapter(ParamDataType.class, new EnumTypeAdapter<>(ParamDataType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamDateGranType.class, new EnumTypeAdapter<>(ParamDateGranType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamDefaultDateType.class, new EnumTypeAdapter<>(ParamDefaultDateType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamDefaultValueType.class, new EnumTypeAdapter<>(ParamDefaultValueType.class));
        customJsonEncoder.addCustomTypeAdapter(ParamF7TreeType.class, new EnumTypeAdapter<>(ParamF7TreeType.class));
        customJsonEncoder.addCustomTypeAdapter(SqlType.class, new EnumTypeAdapter<>(SqlType.class));
    }
}
