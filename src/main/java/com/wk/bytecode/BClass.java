/*
 * Builds a new class or interface in memory with javassist's ClassFile and turns it into a loaded
 * Class. The create methods only collect BField and BMethod objects, and each method's body is
 * written through a Code whose Bytecode getCode sizes. createClassFile then copies access flags,
 * interfaces, fields, methods and constructors into the ClassFile once and freezes the builder.
 * After that the setters, addModifier and the create methods throw. makeClass serialises the
 * result, can also dump it under the codegen.dir directory, and defines it in a class loader.
 */
package com.wk.bytecode;

import com.wk.util.ClassUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ClassFile;
import javassist.bytecode.ConstPool;
import javassist.bytecode.DuplicateMemberException;
import javassist.bytecode.ExceptionsAttribute;
import javassist.bytecode.FieldInfo;
import javassist.bytecode.MethodInfo;

/**
 * The IClass queries describe a plain object type, and equals and hashCode use only the class
 * name, so two builders with the same name count as equal.
 */
public class BClass extends BaseClass {

	/** 生成的class文件输出目录 */
	private static final String outputDir;
	static {
		// Read once when BClass is loaded; when it is unset or empty, makeClass writes no .class
		// files.
		outputDir = System.getProperty("codegen.dir");
	}

	/**
	 * 0. 类名
	 */
	private final String name;

	/**
	 * 1.继承类
	 */
	private final RClass super_class;

	/**
	 * 2.接口
	 */
	private static final RClass[] NULL_RCLASS = new RClass[0];
	/**
	 * Starts as the shared empty array, so createClassFile's loop adds nothing. The
	 * interface-superclass constructor and setInterfaces replace it, and setInterfaces drops any
	 * earlier list.
	 */
	private RClass[] interfaces = NULL_RCLASS;

	/**
	 * 4.修饰符
	 */
	private int modifier;

	/**
	 * 6.字段
	 */
	private ArrayList<BField> fields = new ArrayList<>();

	/**
	 * 7.方法
	 */
	private ArrayList<BMethod> methods = new ArrayList<>();

	/**
	 * 8.构造器
	 */
	private ArrayList<BMethod> cons = new ArrayList<>();

	/**
	 * Created in the constructor so that annotations can be added and Code objects can share its
	 * constant pool before createClassFile fills in the members.
	 */
	private final ClassFile classFile;

	/**
	 * Set to true only at the end of createClassFile; once set, checkFrozened rejects changes and
	 * createClassFile returns at once.
	 */
	private boolean frozened = false;
	/**
	 * Cached only by makeClass(Class); calling makeClass(ClassLoader) alone leaves it null, so
	 * getClazz keeps throwing.
	 */
	private Class thisClass;

	public BClass(String name) {
		this(name, Object.class);
	}

	/**
	 * super_class chooses the shape. Null gives a public abstract interface with no superclass and
	 * no constructors. An interface such as Runnable gives a public class that extends Object and
	 * implements it. Any other class is extended directly.
	 */
	public BClass(String name, Class super_class) {
		super(false);
		this.name = name;
		if (super_class == null) {
			// 无父类时生成接口
			this.super_class = null;
			modifier = Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT;
			classFile = new ClassFile(true, name, null);
		} else if (super_class.isInterface()) {
			this.super_class = OBJECT_TYPE;
			modifier = Modifier.PUBLIC;
			classFile = new ClassFile(false, name, this.super_class.getName());
			interfaces = RClass.from(new Class[] { super_class });
		} else {
			this.super_class = RClass.from(super_class);
			modifier = Modifier.PUBLIC;
			classFile = new ClassFile(false, name, super_class.getName());
		}
		classFile.setMajorVersion(ClassFile.JAVA_5); // no StackMapTable is written, so keep a version that needs none
	}

	/**
	 * Forces createClassFile, so after this call the builder is frozen and the returned ClassFile
	 * holds every member.
	 */
	public ClassFile getClassFile() {
		this.createClassFile();
		return classFile;
	}

	private void checkFrozened() {
		if (frozened) {
			throw new ByteCodeException("SYS_BYTECODE_CLASS_IS_FROZENED")
					.addScene("Class", this);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Throws until makeClass(Class) has defined and cached the class.
	 */
	public Class getClazz() {
		if (thisClass != null) {
			return thisClass;
		} else {
			throw new ByteCodeException(
					"SYS_BYTECODE_CLASS_IS_IN_CONSTRUCTING").addScene("Class",
					this);
		}
	}

	public RClass getSuperclass() {
		return super_class;
	}

	public void setInterfaces(Class... infs) {
		this.checkFrozened();
		interfaces = RClass.from(infs);
	}

	public RClass[] getInterfaces() {
		return interfaces;
	}

	public void setModifier(int modifier) {
		this.checkFrozened();
		this.modifier = modifier;
	}

	public int getModifiers() {
		return modifier;
	}

	public void addModifier(int modifier) {
		this.checkFrozened();
		this.modifier |= modifier;
	}

	@Override
	public String getDescriptor() {
		return Descriptor.of(this);
	}

	@Override
	public boolean isLong() {
		return false;
	}

	@Override
	public boolean isDouble() {
		return false;
	}

	@Override
	public boolean isFloat() {
		return false;
	}

	@Override
	public boolean isInteger() {
		return false;
	}

	@Override
	public boolean isInt() {
		return false;
	}

	@Override
	public boolean isObject() {
		return true;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isChar() {
		return false;
	}

	@Override
	public boolean isByte() {
		return false;
	}

	@Override
	public boolean isShort() {
		return false;
	}

	@Override
	public boolean isBoolean() {
		return false;
	}

	@Override
	public boolean isString() {
		return false;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

	@Override
	public boolean isPrimitive() {
		return false;
	}

	@Override
	public boolean isInterface() {
		return false;
	}

	@Override
	public IClass getComponentType() {
		return null;
	}

	/**
	 * When no constructor was declared, this first copies in the accessible superclass
	 * constructors. That needs the builder not yet frozen, and it throws if no superclass
	 * constructor is accessible.
	 */
	public BMethod[] getDeclaredConstructors() {
		if (cons.size() == 0)
			this.addSuperConstructor();
		return cons.toArray(new BMethod[0]);
	}

	public IMethod[] getDeclaredMethods() {
		return methods.toArray(new IMethod[methods.size()]);
	}

	public BField[] getDeclaredFields() {
		return fields.toArray(new BField[fields.size()]);
	}

	/**
	 * Fields compare by name only, so a second field with the name fname throws even if its type
	 * differs. New fields start private, as BField sets them.
	 */
	public BField createField(String fname, IClass type) {
		this.checkFrozened();

		BField bfield = new BField(this, fname, type);
		if (fields.contains(bfield)) { // 已经包含字段, 抛出异常
			throw new DuplicateFieldException(this, fname);
		}

		fields.add(bfield);
		return bfield;
	}

	public BField createField(String name, Class type) {
		return this.createField(name, RClass.from(type));
	}

	public BField createField(Field field) {
		this.checkFrozened();

		BField bfield = new BField(this, field);
		if (fields.contains(bfield)) { // 已经包含字段, 抛出异常
			throw new DuplicateFieldException(this, field.getName());
		}

		fields.add(bfield);
		return bfield;
	}

	/**
	 * setModifier replaces the public flag that BMethod gives by default with static alone.
	 */
	public BMethod createStaticInit() {
		BMethod bmethod = createMethod("<clinit>", void.class);
		bmethod.setModifier(Modifier.STATIC);
		return bmethod;
	}

	/**
	 * BMethod equality covers declaring class, name, return type and parameter types. An overload
	 * with other parameters is accepted, and so is a method that differs only in return type; only
	 * an exact repeat throws.
	 */
	public BMethod createMethod(String mname, IClass rettype,
			IClass... paramtypes) {
		this.checkFrozened();

		BMethod bmethod = new BMethod(this, mname, rettype, paramtypes);
		if (methods.contains(bmethod)) { // 已经包含非重载方法, 抛出异常
			throw new DuplicateMethodException(this, mname);
		}

		methods.add(bmethod);
		return bmethod;
	}

	public BMethod createMethod(String name, Class rettype,
			Class... paramtypes) {
		return this.createMethod(name, RClass.from(rettype),
				RClass.from(paramtypes));
	}

	private static final Class[] NULL_PARAM = new Class[0];

	public BMethod createMethod(String name, Class rettype) {
		return this.createMethod(name, rettype, NULL_PARAM);
	}

	public BMethod createMethod(Method method) {
		this.checkFrozened();

		BMethod bmethod = new BMethod(this, method);
		if (methods.contains(bmethod)) { // 已经包含非重载方法, 抛出异常
			throw new DuplicateMethodException(this, method.getName());
		}

		methods.add(bmethod);
		return bmethod;
	}

	public void createProperty(String name, Class type) {
		this.createProperty(name, RClass.from(type));
	}

	/**
	 * For the name count it adds the field count, a getCount that returns this.count, and a
	 * setCount that assigns its first argument to it. An empty name fails at charAt before
	 * anything is added.
	 */
	public void createProperty(String name, IClass type) {
		this.checkFrozened();

		BField fld;
		Code bc;
		String fname = name;
		// Only the first character is upper-cased, and fname keeps the original spelling for the
		// field itself.
		name = Character.toUpperCase(name.charAt(0)) + name.substring(1);

		fld = this.createField(fname, type); // 字段
		bc = this.createMethod("get" + name, type).getCode();
		bc.STMTS(Stmts.RETURN(bc.THIS().field(fld))); // getX

		bc = this.createMethod("set" + name, VOID_TYPE, type).getCode();
		bc.STMTS(bc.THIS().field(fld).assign(bc.get_arg(0)), Stmts.RETURN()); // setX
	}

	public BMethod createConstructor() {
		return this.createConstructor(NULL_PARAM);
	}

	/**
	 * Constructors get no duplicate check, unlike fields and methods.
	 */
	public BMethod createConstructor(Class... paramtypes) {
		this.checkFrozened();

		BMethod bcon = new BMethod(this, "<init>", void.class, paramtypes);
		cons.add(bcon);
		return bcon;
	}

	/**
	 * Copies the parameter types, declared exceptions and annotations of con; the caller fills in
	 * the body through getCode.
	 */
	public BMethod createConstructor(Constructor con) {
		this.checkFrozened();

		BMethod bcon = new BMethod(this, "<init>", void.class,
				con.getParameterTypes());
		bcon.setThrowTypes(con.getExceptionTypes());
		bcon.addAnnotation(con.getAnnotations());

		cons.add(bcon);
		return bcon;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BClass))
			return false;
		return name.equals(((BClass) obj).name);
	}

	@Override
	public String toString() {
		return new StringBuilder("BClass[name=").append(name).append("]")
				.toString();
	}

	/**
	 * Passes the current visible annotations attribute, which is null before the first annotation,
	 * to AnnUtil and adds the attribute it returns.
	 */
	public void addAnnotation(Class<? extends Annotation> clazz,
			Map<String, Object> values) {
		ConstPool cp;
		cp = classFile.getConstPool();
		classFile.addAttribute(AnnUtil.createAnnotation(cp,
				classFile.getAttribute(AnnotationsAttribute.visibleTag), clazz, values));
	}

	public void addAnnotation(Annotation... anns) {
		if (anns == null)
			return;

		ConstPool cp;
		cp = classFile.getConstPool();

		for (Annotation ann : anns) {
			classFile.addAttribute(AnnUtil.createAnnotation(cp,
					classFile.getAttribute(AnnotationsAttribute.visibleTag), ann));
		}
	}

	/**
	 * Called once for each BMethod, from BMethod.getCode. Slot 0 holds this for instance methods.
	 * If paramSize reports 2 slots, an instance method gets 3 locals and a static one gets 2. The
	 * maximum stack starts at 0.
	 */
	Code getCode(BMethod method) {
		ConstPool cp = classFile.getConstPool();
		int locals = Descriptor.paramSize(method);
		if (!Modifier.isStatic(method.getModifiers()))
			locals += 1; // 非静态方法, 第一个局部变量存储this

		final Bytecode bc = new Bytecode(cp, 0, locals);
		return new Code(bc, method);
	}

	/**
	 * Writes the method's or constructor's annotations, each added into the one
	 * RuntimeVisibleAnnotations attribute.
	 */
	private static void setAnnotations(MethodInfo minfo, ConstPool cp, BMethod method) {
		Map<Class<? extends Annotation>, Map<String, Object>> anns = method
				.getAnnotations();
		for (Map.Entry<Class<? extends Annotation>, Map<String, Object>> entry : anns
				.entrySet()) {
			minfo.addAttribute(AnnUtil.createAnnotation(cp,
					minfo.getAttribute(AnnotationsAttribute.visibleTag),
					entry.getKey(), entry.getValue()));
		}
	}

	/**
	 * Nothing is written when the method declares no exceptions; otherwise their class names fill
	 * a single Exceptions attribute.
	 */
	private static void setThrows(MethodInfo minfo, ConstPool cp,
			Class[] exceptions) {
		if (exceptions == null || exceptions.length == 0)
			return;

		String[] list = new String[exceptions.length];
		for (int i = 0; i < exceptions.length; i++)
			list[i] = exceptions[i].getName();

		ExceptionsAttribute ea = new ExceptionsAttribute(cp);
		ea.setExceptions(list);
		minfo.setExceptionsAttribute(ea);
	}

	/** ================classFile create==================== */

	private void createClassFile() {
		// Keeps the ClassFile from being filled twice; later calls leave it as it is.
		if (frozened) { // 已冻结
			return;
		}

		classFile.setAccessFlags(modifier);
		// 接口
		if (this.interfaces != null) {
			for (RClass inf : interfaces)
				classFile.addInterface(inf.getName());
		}

		final ConstPool pool = classFile.getConstPool();
		// field
		for (final BField field : fields) {
			final FieldInfo finfo = new FieldInfo(pool, field.getName(),
					Descriptor.of(field.getType()));
			finfo.setAccessFlags(field.getModifiers());

			Map<Class<? extends Annotation>, Map<String, Object>> anns = field
					.getAnnotations();
			for (Map.Entry<Class<? extends Annotation>, Map<String, Object>> entry : anns
					.entrySet()) {
				finfo.addAttribute(AnnUtil.createAnnotation(pool,
						finfo.getAttribute(AnnotationsAttribute.visibleTag),
						entry.getKey(), entry.getValue()));
			}

			try {
				classFile.addField(finfo);
			} catch (DuplicateMemberException e) {
			}
		} // END

		// method
		for (final BMethod method : methods) {
			final MethodInfo minfo = new MethodInfo(pool, method.getName(),
					Descriptor.of(method));
			minfo.setAccessFlags(method.getModifiers());
			// 当前方法非抽象
			// 存储方法Code
			if (!Modifier.isAbstract(method.getModifiers())) {
				final Code bcode = method.getCode();
				if (!bcode.has_returned())
					throw new ByteCodeException(
							"SYS_BYTECODE_METHOD_HAS_NOT_RETURN").addScene(
							"Method", method);
				final Bytecode bc = bcode.getBytecode();
				// toCodeAttribute takes the maximum stack and locals that the Bytecode has tracked
				// while the body was written.
				minfo.setCodeAttribute(bc.toCodeAttribute());
			}

			setAnnotations(minfo, pool, method);
			setThrows(minfo, pool, method.getExceptionTypes());

			try {
				classFile.addMethod(minfo);
			} catch (DuplicateMemberException e) {
			}
		} // END method

		// constructor
		if (cons.size() == 0)
			this.addSuperConstructor();
		for (final BMethod method : cons) {
			final MethodInfo minfo = new MethodInfo(pool, method.getName(),
					Descriptor.of(method));
			minfo.setAccessFlags(method.getModifiers());
			// Unlike methods, every constructor must have a body that returned; there is no
			// abstract case.
			final Code bcode = method.getCode();
			if (!bcode.has_returned())
				throw new ByteCodeException(
						"SYS_BYTECODE_METHOD_HAS_NOT_RETURN").addScene(
						"Method", method);
			final Bytecode bc = bcode.getBytecode();
			minfo.setCodeAttribute(bc.toCodeAttribute());
			setAnnotations(minfo, pool, method);
			setThrows(minfo, pool, method.getExceptionTypes());

			try {
				classFile.addMethod(minfo);
			} catch (DuplicateMemberException e) {
			}
		}

		// Set only after every member was written, so an exception above leaves the builder
		// unfrozen.
		frozened = true;
	} // end createClassFile()

	/**
	 * Generates the class under the same class loader with cls
	 * 
	 * @param cls
	 */
	public Class makeClass(Class cls) {
		// The first call defines the class in cls's loader and caches it; later calls return the
		// cached class whatever cls is.
		if (thisClass == null) {
			thisClass = makeClass(cls.getClassLoader());
		}
		return thisClass;
	}

	/**
	 * Each call serialises and defines the class again without caching it. A null loader falls
	 * back to the loader of BClass itself.
	 */
	public Class makeClass(ClassLoader cl) {
		createClassFile();

		if (outputDir != null && !outputDir.equals("")) {
			writeFile(classFile, outputDir);
		}

		if (cl == null)
			cl = BClass.class.getClassLoader();
		return toClass(classFile, cl);
	}

	/** 添加父类构造器 */
	private void addSuperConstructor() {
		// An interface builder has no superclass, so it gets no constructors.
		if (this.super_class == null)
			return;
		Constructor<?>[] scons = super_class.getClazz()
				.getDeclaredConstructors();

		int count = 0;
		for (Constructor<?> scon : scons) {

			// 只保留当前类可访问的父类构造器
			IMethod m = RConstructor.from(scon);
			// Superclass constructors this class cannot reach, such as private ones, are skipped.
			if (!MemberResolver.isAccessibleFrom(m, this))
				continue;

			// Each copy is public and takes the same parameters as scon. Its body passes every
			// argument to the matching super constructor and returns.
			BMethod con = this.createConstructor(scon);
			con.addModifier(Modifier.PUBLIC);

			Code bc = con.getCode();
			bc.STMTS(Stmts.CALL_SUPER(bc.THIS(), con, bc.ARGS()), Stmts.RETURN());
			count++;
		}

		// Reached when every superclass constructor was inaccessible, so the class is rejected.
		if (count == 0) { // 没有任何可以重载的父类构造器
			throw new ByteCodeException("SYS_BYTECODE_NO_CONSTRUCTOR")
					.addScene("BClass", this);
		} // end if
	}

	private static Class toClass(ClassFile cf, ClassLoader loader) {
		byte[] b = toBytecode(cf);
		return ClassUtil.defineClass(cf.getName(), b, loader);
	}

	/**
	 * Writes the ClassFile into an in-memory buffer, and toClass hands those bytes to defineClass.
	 */
	private static byte[] toBytecode(ClassFile cf) {
		ByteArrayOutputStream barray = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(barray);
		try {
			cf.write(out);
		} catch (IOException e) {
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		return barray.toByteArray();
	}

	private static void writeFile(ClassFile cf, String directoryName) {
		try {
			writeFile0(cf, directoryName);
		} catch (IOException e) {
		}
	}

	/**
	 * With '/' as separator, codegen.dir /out and class a.b.C, the target is /out/a/b/C.class, and
	 * /out/a/b is created first. The check pos > 0 skips directory creation when the only
	 * separator is at index 0.
	 */
	private static void writeFile0(ClassFile cf, String directoryName)
			throws IOException {
		String classname = cf.getName();
		String filename = directoryName + File.separatorChar
				+ classname.replace('.', File.separatorChar) + ".class";
		int pos = filename.lastIndexOf(File.separatorChar);
		if (pos > 0) {
			String dir = filename.substring(0, pos);
			if (!dir.equals(".")) {
				try {
					new File(dir).mkdirs();
				} catch (Exception e) {
				}
			}
		}

		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(filename)));
			cf.write(out);
		} catch (FileNotFoundException e) {
		} finally {
			if (out != null)
				out.close();
		}
	}

}
