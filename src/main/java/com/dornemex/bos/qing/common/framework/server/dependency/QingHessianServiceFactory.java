/*
 * Runs Hessian-encoded remote calls against service classes registered by name, and hands back the
 * encoded reply by way of a temp file. Classes are registered by type name in a static map, and
 * each lookup builds a new instance. The public invoke reads the call header to pick the stream
 * formats. The private invoke then resolves the method, decodes the arguments, injects the context
 * and calls the method by reflection, writing either a reply or a fault. The reply bytes go into a
 * temp file whose name is wrapped in a success response.
 */
package com.dornemex.bos.qing.common.framework.server.dependency;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.HessianFactory;
import com.caucho.hessian.io.HessianInputFactory;
import com.caucho.hessian.io.SerializerFactory;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.server.annotation.longtime.LongTimeServiceMethodAnnotation;
import com.dornemex.bos.qing.filesystem.manager.CopyWriteCall;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.MethodInvokeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class QingHessianServiceFactory {

	/**
	 * Static, so every caller shares it; keys are service type names, values are classes created
	 * through their no-argument constructor.
	 */
	private static Map<String, Class<?>> serviceClassMap = new HashMap<String, Class<?>>();
	static {
		// Runs when this class loads, registering the nested service under "Hessian" with
		// QingServiceFactory.
		QingServiceFactory.regist("Hessian", QingHessianService.class);
	}

	QingHessianServiceFactory() {
	}

	/**
	 * A second registration of the same type name throws, so the first class stays bound to that
	 * name.
	 */
	public static void regist(String serviceType, Class serviceClass) {
		if (serviceClassMap.containsKey(serviceType)) {
			throw new RuntimeException("something is wrong");
		} else {
			serviceClassMap.put(serviceType, serviceClass);
		}
	}

	/**
	 * Returns null for a null or unregistered ID; otherwise each call returns a fresh instance, so
	 * services hold no state between calls.
	 */
	public static final Object getServiceImpl(String serviceID)
			throws InstantiationException, IllegalAccessException {
		if (serviceID == null)
			return null;
		Class<?> clazz = serviceClassMap.get(serviceID);
		if (clazz == null)
			return null;
		return clazz.newInstance();
	}

	/**
	 * setQingContext is expected before invoke, because the context is injected into the service
	 * and its arguments.
	 */
	public static class QingHessianService implements IQingContextable {

		private QingContext qingContext;

		public void setQingContext(QingContext qingContext) {
			this.qingContext = qingContext;
		}

		/**
		 * Shared by all calls; both input and output use it, so argument decoding is limited to
		 * the allowed class patterns.
		 */
		private static SerializerFactory serializerFactory = new SerializerFactory();
		static {
			// a call is read only into the classes of the platform and its services (and Hessian's own allowed ones)
			serializerFactory.getClassFactory().setWhitelist(true);
			serializerFactory.getClassFactory().allow("com.dornemex.*");
			serializerFactory.getClassFactory().allow("kd.bos.*");
		}

		private static HessianInputFactory inputFactory = new HessianInputFactory();

		private static HessianFactory hessianFactory = new HessianFactory();

		/**
		 * The caller gets the response wrapping the temp file name, not the reply bytes
		 * themselves.
		 */
		@LongTimeServiceMethodAnnotation
		public byte[] invoke(String serviceName, byte[] cmd2input)
				throws IOException {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					cmd2input);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			com.caucho.hessian.io.HessianInputFactory.HeaderType header = inputFactory
					.readHeader(byteArrayInputStream);
			Object input;
			Object output;
			// A Hessian 1 call is answered in version 1 or version 2 format as the header asks; a
			// Hessian 2 call must have readCall consume the call marker before the method name is
			// read.
			switch (header) {
			case CALL_1_REPLY_1:
				input = hessianFactory.createHessianInput(byteArrayInputStream);
				output = hessianFactory
						.createHessianOutput(byteArrayOutputStream);
				break;
			case CALL_1_REPLY_2:
				input = hessianFactory.createHessianInput(byteArrayInputStream);
				output = hessianFactory
						.createHessian2Output(byteArrayOutputStream);
				break;
			case HESSIAN_2:
				input = hessianFactory
						.createHessian2Input(byteArrayInputStream);
				((AbstractHessianInput) input).readCall();
				output = hessianFactory
						.createHessian2Output(byteArrayOutputStream);
				break;
			default:
				throw new IllegalStateException(header
						+ " is an unknown Hessian call");
			}
			if (serializerFactory != null) {
				((AbstractHessianInput) input)
						.setSerializerFactory(serializerFactory);
				((AbstractHessianOutput) output)
						.setSerializerFactory(serializerFactory);
			}
			// Faults are written to the same stream, so a temp file is produced even when the call
			// fails.
			invoke(serviceName, (AbstractHessianInput) input,
					(AbstractHessianOutput) output);

			// the encoded reply is stored in a temp file; the caller receives its name
			IQingFile qingFile = FileFactory.newTempFile(QingTempFileType.EXPORT);
			InputStream inputStream = null;
			try {
				inputStream = new ByteArrayInputStream(
						byteArrayOutputStream.toByteArray());
				qingFile.write(new CopyWriteCall(inputStream, false), true);
			} finally {
				CloseUtil.close(new Closeable[] { inputStream });
				inputStream = null;
			}
			return ResponseUtil.output(new ResponseSuccessWrap(qingFile.getName()));
		}

		private void invoke(String serviceName, AbstractHessianInput in,
				AbstractHessianOutput out) throws IOException {
			// The name and argument count come first in the stream and must be read before any
			// argument.
			String methodName = in.readMethod();
			int argLength = in.readMethodArgLength();
			Object service = null;
			try {
				service = QingHessianServiceFactory.getServiceImpl(serviceName);
			} catch (Exception e) {
				String message = escapeMessage("service " + serviceName
						+ " not found");
				LogUtil.error(message);
				out.writeFault("GetServiceException", message, null);
				out.close();
				return;
			}
			if (service == null) {
				String message = escapeMessage("service " + serviceName
						+ " not found");

				LogUtil.error(message);
				out.writeFault("NoSuchServiceName", message, null);
				out.close();
				return;
			}

			Class<?> serviceClass = service.getClass();

			Method method = null;

			// For "save" with 2 arguments, "save__2" is tried first, then plain "save", which maps
			// to one overload only.
			method = getMethod(serviceClass, methodName + "__" + argLength);
			if (method == null) {
				method = getMethod(serviceClass, methodName);
			}
			if (method == null) {
				String message = escapeMessage("method " + methodName
						+ " argument length mismatch, received length="
						+ argLength);
				LogUtil.error(message);
				out.writeFault("NoSuchMethod", message, null);
				out.close();
				return;
			}

			Class<?>[] args = method.getParameterTypes();
			// A negative count skips this check; a count of 3 against a 2-parameter fallback gives
			// a NoSuchMethod fault.
			if (argLength != args.length && argLength >= 0) {
				String message = escapeMessage("method " + method
						+ " argument length mismatch, received length="
						+ argLength);
				LogUtil.error(message);
				out.writeFault("NoSuchMethod", message, null);
				out.close();
				return;
			}

			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				// Each argument is decoded with its declared parameter type as the expected class.
				values[i] = in.readObject(args[i]);
			}
			in.completeCall();

			Object result = null;

			try {
				// Both injections run on the decoded values before the call, so they can fill in
				// the context.
				MethodInvokeUtil.interfaceInject(qingContext, service, values);
				MethodInvokeUtil.annotationInject(qingContext, service, method,
						values);
				result = method.invoke(service, values);
			} catch (Exception e) {
				LogUtil.error(e.getMessage(), e);
				// Unwrapping the reflection wrapper puts the service's own exception and message
				// into the fault.
				Throwable e1 = e;
				if (e1 instanceof InvocationTargetException) {
					e1 = ((InvocationTargetException) e).getTargetException();
				}
				out.writeFault("ServiceException", escapeMessage(e1.getMessage()),
						e1);
				out.close();
				return;
			}

			out.writeReply(result);
			out.close();
		}

		/**
		 * Replaces <, >, & and NUL with entities, so "a<b" becomes "a&lt;b"; null stays null.
		 */
		private String escapeMessage(String msg) {
			if (msg == null)
				return null;

			StringBuilder sb = new StringBuilder();
			int length = msg.length();

			for (int i = 0; i < length; i++) {
				char ch = msg.charAt(i);

				switch (ch) {
				case '<':
					sb.append("&lt;");
					break;

				case '>':
					sb.append("&gt;");
					break;

				case '&':
					sb.append("&amp;");
					break;

				case '\0':
					sb.append("&#00;");
					break;

				default:
					sb.append(ch);
				}
			}

			return sb.toString();
		}

		/**
		 * Static, so per-class method maps are built once and shared by all instances.
		 */
		private static Map<Class<?>, Map<String, Method>> cache = new HashMap<Class<?>, Map<String, Method>>();

		private Method getMethod(Class<?> serviceClass, String methodName) {

			Map<String, Method> methodMap = cache.get(serviceClass);

			if (methodMap == null) {
				methodMap = new HashMap<String, Method>();

				Method[] methodList = serviceClass.getMethods();
				for (int i = 0; i < methodList.length; i++) {
					Method method = methodList[i];
					// The plain name keeps the first overload in getMethods order, while a
					// repeated name-and-count key keeps the last one.
					if (methodMap.get(method.getName()) == null) {
						methodMap.put(method.getName(), methodList[i]);
					}
					Class<?>[] param = method.getParameterTypes();
					String mangledName = method.getName() + "__" + param.length;

					methodMap.put(mangledName, methodList[i]);
				}

				cache.put(serviceClass, methodMap);
			}

			return methodMap.get(methodName);
		}

	}

}
