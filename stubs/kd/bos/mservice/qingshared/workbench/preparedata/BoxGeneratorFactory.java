// Stand-in for the platform's class kd.bos.mservice.qingshared.workbench.preparedata.BoxGeneratorFactory.
package kd.bos.mservice.qingshared.workbench.preparedata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.workbench.model.gpt.SourceType;

// Source type -> its box generator class (made with its no-argument constructor).
public class BoxGeneratorFactory {
	private static final Map<SourceType, Class<? extends AbstractBoxGenerator>> GENERATORS =
			new ConcurrentHashMap<SourceType, Class<? extends AbstractBoxGenerator>>();

	private BoxGeneratorFactory() {
	}

	public static void registerGenerator(SourceType sourceType, Class<? extends AbstractBoxGenerator> generatorClass) {
		GENERATORS.put(sourceType, generatorClass);
	}

	public static AbstractBoxGenerator getGenerator(SourceType sourceType, QingContext qingContext, IDBExcuter dbExcuter,
			ITransactionManagement tx) {
		Class<? extends AbstractBoxGenerator> generatorClass = GENERATORS.get(sourceType);
		if (generatorClass == null) {
			return null;
		}
		try {
			AbstractBoxGenerator generator = generatorClass.getDeclaredConstructor().newInstance();
			generator.setQingContext(qingContext);
			generator.setDbExcuter(dbExcuter);
			generator.setTx(tx);
			return generator;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + generatorClass.getName(), e);
		}
	}
}
