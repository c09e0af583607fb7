/*
 * Emits JVM bytecode for one method into a javassist Bytecode buffer, paired with the BMethod
 * being built. Statement objects call back into it: STMTS wraps them in a BlockStmt, loads it and
 * records whether control has returned, after which no further statements are accepted. Scoped
 * state for breaks, continues, return hooks, throw objects and the switch and while flags is
 * swapped by setters that return the previous value, so nested constructs can save it and restore
 * it afterwards. Branches are emitted with a zero placeholder offset and patched later through
 * Labels. The slot-based load, store and local helpers raise the buffer's max-locals count to
 * cover the slots they touch.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javassist.bytecode.Bytecode;

public class Code {
    /**
     * Shortcuts to two opcode values from Opcode, so callers can pass them to jump or jump_to
     * without naming Opcode.
     */
    public static final int OP_GOTO = Opcode.GOTO, OP_IADD = Opcode.IADD;
    private final Bytecode bc;
    private final BMethod method;
    /**
     * Cached receiver local built lazily by get_this; it stays null until the first request and is
     * never built for a static method.
     */
    private RightValue this_obj;
    /**
     * Labels of pending break jumps in the innermost breakable scope; null means no such scope,
     * and add_break then refuses the break.
     */
    private List<Label> break_list;
    /**
     * Pending continue jumps for the innermost loop; null outside a loop, which makes add_continue
     * throw.
     */
    private List<Label> continue_list;
    /**
     * Active return hooks, kept newest first because add_return_hook inserts at index 0.
     */
    private List<ReturnHook> jsr_hooks = new ArrayList<ReturnHook>();
    /**
     * Stack of locals holding caught throwables; the last element is the innermost and is what
     * get_throw_object returns.
     */
    private List<Local> throw_objs = new ArrayList<Local>();
    /**
     * Optional second hook list installed by an enclosing construct; while it is non-null, hooks
     * added or removed here are mirrored into it.
     */
    private List<ReturnHook> for_hooks;
    private boolean in_switch;
    private boolean in_while;
    /**
     * Set once emitted code ends in a return; STMTS then rejects further statements as
     * unreachable.
     */
    private boolean has_returned = false;

    Code(Bytecode bc, BMethod method) {
        this.bc = bc;
        this.method = method;
    }

    /**
     * Returns the old flag so the caller can restore it after the nested switch, for example
     * boolean old = set_in_switch(true); ... set_in_switch(old).
     */
    public boolean set_in_switch(boolean state){
        boolean is_in_switch = this.in_switch;
        this.in_switch = state;
        return is_in_switch;
    }
    public boolean is_in_switch(){return this.in_switch;}
    /**
     * Same save and restore protocol as set_in_switch, for the while-loop flag.
     */
    public boolean set_in_while(boolean state){
        boolean value = this.in_while;
        this.in_while = state;
        return value;
    }
    public boolean is_in_while(){return this.in_while;}

    public List<ReturnHook> get_for_hooks(){
        return for_hooks;
    }
    /**
     * Returns the list that was installed before, so a nested construct can put it back when it
     * finishes; null turns the mirroring off.
     */
    public List<ReturnHook> set_for_hooks(List<ReturnHook> new_hooks){
        List<ReturnHook> temp = this.for_hooks;
        this.for_hooks = new_hooks;
        return temp;
    }
    /**
     * Inserting at the front keeps the innermost hook first, so anyone walking the list meets the
     * most recently added hook first.
     */
    public void add_return_hook(ReturnHook stmt){
        jsr_hooks.add(0,stmt);
        if (for_hooks != null) for_hooks.add(0,stmt);
    }
    /**
     * Removes by equality from both lists; if the hook was never added, the lists are left
     * unchanged.
     */
    public void remove_return_hook(ReturnHook stmt){
        jsr_hooks.remove(stmt);
        if (for_hooks != null){
            for_hooks.remove(stmt);
        }
    }
    public List<ReturnHook> get_return_hooks(){
        return jsr_hooks;
    }
    public void STMTS(List<Stmt> stmts) {
        STMTS(stmts.toArray(new Stmt[stmts.size()]));
    }

    public void set_returned(){
        has_returned = true;
    }
    /**
     * All statements are loaded as one block, and has_returned is replaced by the block's own
     * answer, so a later call is rejected only when this block ended in a return.
     */
    public void STMTS(Stmt... stmts) {
        if (has_returned){
            throw new ByteCodeException("SYS_BYTECODE_UNREACHABLE_STMT").addScene("Stmts",stmts);
        }
        Stmt stmt = new BlockStmt(stmts);
        stmt.load(this);
        has_returned = stmt.has_returned();
    }

    public BMethod getMethod()
    {
        return method;
    }

    public List<Label> get_break_list(){
        return break_list;
    }

    public void push_throw_object(Local local){
        throw_objs.add(local);
    }
    /**
     * Removes the innermost throw object; calling it on an empty stack throws instead of ignoring
     * the unbalanced pop.
     */
    public void pop_throw_object(){
        int last_index = throw_objs.size() - 1;
        if (last_index >= 0){
            throw_objs.remove(last_index);
        }else{
            throw new ByteCodeException("SYS_BYTECODE_NO_THROW_OBJ");
        }
    }
    /**
     * Peeks without removing, so the local stays available until the matching pop_throw_object.
     */
    public Local get_throw_object(){
        int last_index = throw_objs.size() - 1;
        if (last_index >= 0){
            return throw_objs.get(last_index);
        }else{
            throw new ByteCodeException("SYS_BYTECODE_NO_THROW_OBJ");
        }
    }
    /**
     * Breaks are only legal while some enclosing construct has installed a list through
     * set_break_list.
     */
    public void add_break(Label label){
        if (break_list == null){
            throw new ByteCodeException("SYS_BYTECODE_INVALID_BREAK_SCOPE");
        }
        break_list.add(label);
    }

    /**
     * Returns the previous list so the caller can restore the outer scope's list after patching
     * its own breaks with fix_break.
     */
    public List<Label> set_break_list(List<Label> break_list){
        List<Label> prev_break_list = this.break_list;
        this.break_list = break_list;
        return prev_break_list;
    }

    public List<Label> get_continue_list(){
        return continue_list;
    }

    public void add_continue(Label label){
        if (continue_list == null){
            throw new ByteCodeException("SYS_BYTECODE_INVALID_CONTINUE_SCOPE");
        }
        continue_list.add(label);
    }

    public List<Label> set_continue_list(List<Label> continue_list){
        List<Label> prev_continue_list = this.continue_list;
        this.continue_list = continue_list;
        return prev_continue_list;
    }
    /**
     * Points every label in the list at the current pc; a null list is a no-op, so it is harmless
     * outside a scope.
     */
    public void jump_here(List<Label> label_list){
        jump_here(label_list,currentPc());
    }
    public void jump_here(List<Label> label_list,Label label){
        jump_here(label_list,label.getPc());
    }
    public void jump_here(List<Label> label_list,int pc){
        if (label_list == null){
            return;
        }
        for (Label label : label_list){
            label.jump_here(pc);
        }
    }
    /**
     * Resolves all pending breaks of the current scope to the current pc, which is normally the
     * first instruction after the loop or switch.
     */
    public void fix_break(){
        jump_here(break_list,currentPc());
    }
    public void fix_break(Label label){
        jump_here(break_list,label.getPc());
    }
    public void fix_break(int pc){
        jump_here(break_list,pc);
    }
    public void fix_continue(Label label){
        jump_here(continue_list,label.getPc());
    }
    public void fix_continue(int pc){
        jump_here(continue_list,pc);
    }
    /**
     * Emits the opcode and a zero 16-bit placeholder; the returned Label holds the pc of that
     * placeholder, not of the opcode, so it can be patched later through jump_here.
     */
    public Label jump(int op) {
        opcode(op);
        int pc = currentPc();
        add16bit(0);
        return new Label(this, pc);
    }

    /**
     * Marks the current pc as a jump target, for use with jump_to or fix_continue.
     */
    public Label new_label(){
        return new Label(this,currentPc());
    }

    /**
     * A backward or known-target jump: the offset is measured from the opcode, one byte before
     * currentPc. Example: opcode at 30, currentPc 31, target 5 gives 5 - 31 + 1 = -25, and 30 - 25
     * = 5.
     */
    public void jump_to(int op,Label label){
        opcode(op);
        add16bit(label.getPc() - currentPc() + 1);
    }

    public void jump_here(Label label) {
        jump_here(label, currentPc());
    }

    /**
     * Patches a placeholder made by jump; the opcode sits one byte before op_pc, hence the +1.
     * Example: opcode at 10, placeholder at 11, target 20 writes 20 - 11 + 1 = 10.
     */
    public void jump_here(Label label, int pc) {
        int op_pc = label.getPc();
        write16bit(op_pc, pc - op_pc + 1);
    }

    public Bytecode getBytecode() {
        return bc;
    }

    /**
     * Checks the type before emitting anything; the order prepare, load, store, end lets the left
     * side push whatever it needs (such as a receiver) beneath the value.
     */
    public void assign(LeftValue left, RightValue right) {
        IClass left_type = left.getType();
        if (left_type.isAssignableFrom(right.getType())) {
            left.prepare(this);
            right.load(this);
            left.store(this);
            left.end(this);
        } else {
            throw new ByteCodeException("SYS_BYTECODE_UNASSIGNABLE").addScene("FromType", right.getType()).addScene("ToType", left_type).addScene("From", right).addScene("To", left);
        }
    }

    /**
     * A static field gets a null owner; an instance field is read through this, so calling it from
     * a static method throws in get_this.
     */
    public FieldValue field(IField field) {
        if (Modifier.isStatic(field.getModifiers())) {
            return new FieldValue(field,null);
        } else {
            RightValue this_obj = THIS();
            return new FieldValue(field,this_obj);
        }
    }
    public RightValue THIS(){return get_this();}
    /**
     * The receiver always lives in local slot 0 of an instance method.
     */
    public RightValue get_this(){
        if (this_obj == null) {
            if (Modifier.isStatic(method.getModifiers())){
                throw new ByteCodeException("SYS_BYTECODE_STATIC_METHOD_NO_THIS_OBJ").addScene("Method",method);
            }
            this_obj = new FixedLocal(0, method.getDeclaringClass(), true,"this");
        }
        return this_obj;
    }
    public void add_except_handler(int start,int end,int point,IClass type){
        bc.addExceptionHandler(start, end, point, type.getName());
    }
    /**
     * Catch type 0 makes the handler catch any throwable; this overload uses the current pc as the
     * handler entry, so it is called just where the handler code begins.
     */
    public void add_except_handler(int start,int end){
        bc.addExceptionHandler(start,end,currentPc(),0);
    }
    public void add_except_handler(int start,int end,int point){
        bc.addExceptionHandler(start, end, point, 0);
    }
    public void add_except_handler(int start,int end,IClass type){
        bc.addExceptionHandler(start,end,currentPc(),type.getName());
    }
    public void add_except_handler(Label start,Label end,Label point,IClass type){
        bc.addExceptionHandler(start.getPc(), end.getPc(), point.getPc(), type.getName());
    }
    public void add_except_handler(Label start,Label end,Label point){
        bc.addExceptionHandler(start.getPc(), end.getPc(), point.getPc(), 0);
    }
    /**
     * Catch-any handler at the current pc, with the range taken from two labels.
     */
    public void add_except_handler(Label start,Label end){
        bc.addExceptionHandler(start.getPc(), end.getPc(), currentPc(), 0);
    }
    public void add_except_handler(Label start,Label end,IClass type){
        bc.addExceptionHandler(start.getPc(), end.getPc(), currentPc(), type.getName());
    }
    /**
     * Goes through STMTS, so the unreachable check applies and has_returned is set afterwards.
     */
    public void RETURN() {
        STMTS(Stmts.RETURN());
    }

    public void RETURN(Object value) {
        STMTS(Stmts.RETURN(value));
    }
    public void RETURN(RightValue value) {
        STMTS(Stmts.RETURN(value));
    }
    public void SUPER(){
        call_super();
    }
    /**
     * Pushes this and the method's own parameters, then calls the superclass method with the same
     * name and descriptor through invokespecial.
     */
    public void call_super() {
        THIS().load(this);
        load_parameters();
        bc.addInvokespecial(method.getDeclaringClass().getSuperclass().getName(), this.method.getName(), Descriptor.of(this.method));
    }
    public boolean has_returned(){
        return has_returned;
    }
    /**
     * Emits only a void return opcode; has_returned is not touched here.
     */
    public void return_value(){
        bc.addOpcode(Opcode.RETURN);
    }
    /**
     * Loads the value first, then picks the return opcode from its type; anything that is not
     * int-like, long, double or float falls through to ARETURN.
     */
    public void return_value(RightValue value){
        IClass value_type = value.getType();
        value.load(this);
        if (value_type.isInteger()){
            bc.addOpcode(Opcode.IRETURN);
        }else if (value_type.isLong()){
            bc.addOpcode(Opcode.LRETURN);
        }else if (value_type.isDouble()){
            bc.addOpcode(Opcode.DRETURN);
        }else if (value_type.isFloat()){
            bc.addOpcode(Opcode.FRETURN);
        }else{
            bc.addOpcode(Opcode.ARETURN);
        }
    }
    public Local[] ARGS(){return get_args();}
    public Local[] args(){return get_args();}
    /**
     * Slots start at 1 for instance methods because slot 0 holds this; long and double take two
     * slots. Example: instance method (int, long, String) gives slots 1, 2 and 4.
     */
    public Local[] get_args(){
        IClass[] paramtypes = method.getParameterTypes();
        int count = paramtypes.length;
        Local[] ls = new FixedLocal[count];
        int slot = 0;
        if (!Modifier.isStatic(method.getModifiers())) {
            ++slot;
        }
        for (int i = 0;i < count;i++){
            IClass n = paramtypes[i];
            ls[i] = new FixedLocal(slot, n, true, "arg" + i);
            if (n.isLong() || n.isDouble()){
                slot += 2;
            }else{
                slot++;
            }
        }
        return ls;
    }
    public Local ARG(int idx){return get_arg(idx);}
    public Local arg(int idx){return get_arg(idx);}
    /**
     * Rejects indexes outside the parameter list, then sums the widths of the earlier parameters
     * to find the slot, the same way get_args does.
     */
    public Local get_arg(int idx) {
        IClass[] paramtypes = method.getParameterTypes();
        if (idx < 0 || idx >= paramtypes.length) {
            throw new ByteCodeException("SYS_BYTECODE_INVALID_PARAM_INDEX").addScene("Index", idx).addScene("ParamSize", paramtypes.length);
        }
        int slot = 0;
        if (!Modifier.isStatic(method.getModifiers())) {
            ++slot;
        }
        for (int i = 0; i < idx; ++i) {
            if ((paramtypes[i].isLong()) || (paramtypes[i].isDouble())) {
                slot += 2;
            } else {
                ++slot;
            }
        }
        return new FixedLocal(slot, paramtypes[idx], true,"arg"+idx);
    }

    /**
     * 创建本地变量
     * @param type    本地变量类型
     * @return        本地变量对象
     */
    public FixedLocal new_local(Class type) {
        return new_local(RClass.from(type),null);
    }
    public FixedLocal new_local(IClass type) {
        return new_local(type,null);
    }
    public FixedLocal new_local(Class type, String name) {
        return new_local(RClass.from(type),name);
    }
    /**
     * Takes the next free slot at the current max-locals count and reserves two slots for long or
     * double. Example: max 3 and a double gives slot 3 and a new max of 5.
     */
    public FixedLocal new_local(IClass type, String name) {
        if (type.isVoid()) {
            throw new ByteCodeException("SYS_BYTECODE_CANNOT_CREATE_VOID_TYPE_LOCAL");
        }
        int maxLocals = bc.getMaxLocals();
        int slot = maxLocals++;
        if ((type.isLong()) || (type.isDouble())) {
            ++maxLocals;
        }
        bc.setMaxLocals(maxLocals);
        return new FixedLocal(slot, type, name);
    }
    public ConstValue const_value(int value) {
        return new IntValue(value);
    }
    public ConstValue const_value(byte value) {
        return new IntValue(value);
    }
    public ConstValue const_value(short value) {
        return new IntValue(value);
    }
    public ConstValue const_value(boolean value) {
        return new ConstBool(value);
    }
    public ConstValue const_value(char value) {
        return new IntValue(value);
    }
    public ConstValue const_value(float value) {
        return new FloatValue(value);
    }
    public ConstValue const_value(double value) {
        return new DoubleValue(value);
    }
    public ConstValue const_value(long value) {
        return new LongValue(value);
    }
    public ConstValue const_value(String value) {
        return new StringValue(value);
    }

    /**
     * The argument is a slot index, not a count: the maximum grows to slot + 1 only when that slot
     * is not yet covered. Example: max 4, slot 4 gives 5; slot 2 leaves 4.
     */
    public void setMaxLocals(int maxLocals)
    {
        if (maxLocals >= bc.getMaxLocals()) {
            bc.setMaxLocals(maxLocals + 1);
        }
    }

    public int getMaxLocals()
    {
        return bc.getMaxLocals();
    }

    /**
     * Returns the number of slots the value occupies, 2 for long or double and 1 otherwise; a
     * primitive not matched here, such as void, emits nothing and returns 0.
     */
    public int load(Class clazz, int slot)
    {
        setMaxLocals(slot);
        if (clazz.isPrimitive()) {
            if (clazz == Long.TYPE) {
                // A wide value also uses the following slot, so max locals must cover slot + 1.
                setMaxLocals(slot + 1);
                bc.addLload(slot);
                return 2;
            }
            if (clazz == Float.TYPE) {
                bc.addFload(slot);
                return 1;
            }
            if (clazz == Double.TYPE) {
                setMaxLocals(slot + 1);
                bc.addDload(slot);
                return 2;
            }
            if ((clazz == Integer.TYPE) || (clazz == Short.TYPE) || (clazz == Byte.TYPE) || (clazz == Boolean.TYPE) || (clazz == Character.TYPE)) {
                bc.addIload(slot);
                return 1;
            }
        } else {
            bc.addAload(slot);
            return 1;
        }
        return 0;
    }

    /**
     * isObject is tested first, so reference types take the aload path before the primitive
     * checks; 0 means no instruction was emitted.
     */
    public int load(IClass clazz, int slot)
    {
        setMaxLocals(slot);
        if (clazz.isObject()) {
            bc.addAload(slot);
            return 1;
        }
        if (clazz.isLong()) {
            setMaxLocals(slot + 1);
            bc.addLload(slot);
            return 2;
        }
        if (clazz.isFloat()) {
            bc.addFload(slot);
            return 1;
        }
        if (clazz.isDouble()) {
            setMaxLocals(slot + 1);
            bc.addDload(slot);
            return 2;
        }
        if (clazz.isInteger()) {
            bc.addIload(slot);
            return 1;
        }
        return 0;
    }

    /**
     * Mirror of load(Class, int) with store instructions and the same returned slot widths.
     */
    public int store(Class clazz, int slot)
    {
        setMaxLocals(slot);
        if (clazz.isPrimitive()) {
            if (clazz == Long.TYPE) {
                setMaxLocals(slot + 1);
                bc.addLstore(slot);
                return 2;
            }
            if (clazz == Float.TYPE) {
                bc.addFstore(slot);
                return 1;
            }
            if (clazz == Double.TYPE) {
                setMaxLocals(slot + 1);
                bc.addDstore(slot);
                return 2;
            }
            if ((clazz == Integer.TYPE) || (clazz == Short.TYPE) || (clazz == Byte.TYPE) || (clazz == Boolean.TYPE) || (clazz == Character.TYPE)) {
                bc.addIstore(slot);
                return 1;
            }
        } else {
            bc.addAstore(slot);
            return 1;
        }
        return 0;
    }

    public int store(IClass clazz, int slot)
    {
        setMaxLocals(slot);
        if (clazz.isObject()) {
            bc.addAstore(slot);
            return 1;
        }
        if (clazz.isLong()) {
            setMaxLocals(slot + 1);
            bc.addLstore(slot);
            return 2;
        }
        if (clazz.isFloat()) {
            bc.addFstore(slot);
            return 1;
        }
        if (clazz.isDouble()) {
            setMaxLocals(slot + 1);
            bc.addDstore(slot);
            return 2;
        }
        if (clazz.isInteger()) {
            bc.addIstore(slot);
            return 1;
        }
        return 0;
    }

    /**
     * Pushes every parameter in order; the widths returned by load serve both as the running slot
     * offset and as the total stack size returned. Example: static (long, int) loads slots 0 and 2
     * and returns 3.
     */
    public int load_parameters()
    {
        int localMax = 0;
        if (!Modifier.isStatic(method.getModifiers())) {
            ++localMax;
        }
        int stacksize = 0;
        IClass[] params = method.getParameterTypes();
        if (params != null) {
            int n = params.length;
            for (int i = 0; i < n; ++i) {
                stacksize += load(params[i], localMax + stacksize);
            }
        }
        return stacksize;
    }

    public void aload(int slot)
    {
        setMaxLocals(slot);

        bc.addAload(slot);
    }

    public void astore(int slot)
    {
        setMaxLocals(slot);

        bc.addAstore(slot);
    }

    public void iload(int slot)
    {
        setMaxLocals(slot);

        bc.addIload(slot);
    }

    public void istore(int slot)
    {
        setMaxLocals(slot);

        bc.addIstore(slot);
    }

    /**
     * The long occupies slot and slot + 1, so max locals is raised to cover both.
     */
    public void lload(int slot)
    {
        setMaxLocals(slot + 1);

        bc.addLload(slot);
    }

    public void lstore(int slot)
    {
        setMaxLocals(slot + 1);

        bc.addLstore(slot);
    }

    public void dload(int slot)
    {
        setMaxLocals(slot + 1);

        bc.addDload(slot);
    }

    public void dstore(int slot)
    {
        setMaxLocals(slot + 1);

        bc.addDstore(slot);
    }

    public void fload(int slot)
    {
        setMaxLocals(slot);

        bc.addFload(slot);
    }

    public void fstore(int slot)
    {
        setMaxLocals(slot);

        bc.addFstore(slot);
    }

    public void check_cast(Class type)
    {
        bc.addCheckcast(type.getName());
    }

    public void check_cast(IClass type)
    {
        bc.addCheckcast(type.getName());
    }

    public void instance_of(Class type)
    {
        bc.addInstanceof(type.getName());
    }

    public void instance_of(IClass type)
    {
        bc.addInstanceof(type.getName());
    }

    public void get_static_field(String className, String fieldName, String desc)
    {
        bc.addGetstatic(className, fieldName, desc);
    }

    public void get_field(String className, String fieldName, String desc)
    {
        bc.addGetfield(className, fieldName, desc);
    }

    public void get_field(Field field)
    {
        if (Modifier.isStatic(field.getModifiers())) {
            bc.addGetstatic(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        } else {
            bc.addGetfield(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        }
    }

    public void get_field(IField field)
    {
        if (Modifier.isStatic(field.getModifiers())) {
            bc.addGetstatic(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        } else {
            bc.addGetfield(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        }
    }

    public void put_static_field(String className, String fieldName, String desc)
    {
        bc.addPutstatic(className, fieldName, desc);
    }

    public void put_field(String className, String fieldName, String desc)
    {
        bc.addPutfield(className, fieldName, desc);
    }

    public void put_field(Field field)
    {
        if (Modifier.isStatic(field.getModifiers())) {
            bc.addPutstatic(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        } else {
            bc.addPutfield(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        }
    }

    public void put_field(IField field)
    {
        if (Modifier.isStatic(field.getModifiers())) {
            bc.addPutstatic(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        } else {
            bc.addPutfield(field.getDeclaringClass().getName(), field.getName(), Descriptor.of(field.getType()));
        }
    }

    public void invoke_special(String className, String methodName, String desc)
    {
        bc.addInvokespecial(className, methodName, desc);
    }

    public void invoke_virtual(String className, String methodName, String desc)
    {
        bc.addInvokevirtual(className, methodName, desc);
    }

    public void invoke_static(String className, String methodName, String desc)
    {
        bc.addInvokestatic(className, methodName, desc);
    }

    /**
     * The count operand is one more than the parameter size, the extra slot covering the receiver
     * as invokeinterface requires.
     */
    public void invoke_interface(String className, String methodName, String desc)
    {
        bc.addInvokeinterface(className, methodName, desc, Descriptor.paramSize(desc) + 1);
    }

    /**
     * Checks in order interface, static, private, then virtual; a private method uses
     * invokespecial because it cannot be dispatched virtually.
     */
    public void invoke(Method method)
    {
        Class cls = method.getDeclaringClass();
        if (Modifier.isInterface(cls.getModifiers())) {
            bc.addInvokeinterface(cls.getName(), method.getName(), Descriptor.of(method), Descriptor.paramSize(method) + 1);
        } else if (Modifier.isStatic(method.getModifiers())) {
            bc.addInvokestatic(cls.getName(), method.getName(), Descriptor.of(method));
        } else if (Modifier.isPrivate(method.getModifiers())) {
            bc.addInvokespecial(cls.getName(), method.getName(), Descriptor.of(method));
        } else {
            bc.addInvokevirtual(cls.getName(), method.getName(), Descriptor.of(method));
        }
    }

    public void invoke(Constructor method)
    {
        Class cls = method.getDeclaringClass();
        bc.addInvokespecial(cls.getName(), "<init>", Descriptor.of(method));
    }

    /**
     * Constructors are tested first by the special name, so they always go through invokespecial
     * regardless of their modifiers.
     */
    public void invoke(IMethod method)
    {
        IClass cls = method.getDeclaringClass();
        if (method.getName().equals("<init>")) {
            bc.addInvokespecial(cls.getName(), method.getName(), Descriptor.of(method));
        } else if (Modifier.isInterface(cls.getModifiers())) {
            bc.addInvokeinterface(cls.getName(), method.getName(), Descriptor.of(method), Descriptor.paramSize(method) + 1);
        } else if (Modifier.isStatic(method.getModifiers())) {
            bc.addInvokestatic(cls.getName(), method.getName(), Descriptor.of(method));
        } else if (Modifier.isPrivate(method.getModifiers())) {
            bc.addInvokespecial(cls.getName(), method.getName(), Descriptor.of(method));
        } else {
            bc.addInvokevirtual(cls.getName(), method.getName(), Descriptor.of(method));
        }
    }

    public void invoke_special(IMethod method)
    {
        bc.addInvokespecial(method.getDeclaringClass().getName(), method.getName(), Descriptor.of(method));
    }

    public void invoke_special(Method method)
    {
        bc.addInvokespecial(method.getDeclaringClass().getName(), method.getName(), Descriptor.of(method));
    }

    public void add_new(IClass object)
    {
        bc.addNew(object.getName());
    }

    public void add_new(Class object)
    {
        bc.addNew(object.getName());
    }

    /**
     * Creates a multi-dimensional array whose size values must already be on the stack, one per
     * dimension.
     */
    public void new_array(String clsname, int dimension)
    {
        bc.addMultiNewarray(clsname, dimension);
    }

    public void new_array(IClass object)
    {
        bc.addAnewarray(object.getName());
    }

    public void new_array(Class object)
    {
        bc.addAnewarray(object.getName());
    }

    /**
     * NEWARRAY is followed by a one-byte operand giving the primitive element type code.
     */
    public void new_array(int type)
    {
        bc.addOpcode(Opcode.NEWARRAY);
        bc.add(type);
    }

    public void add_return(Class returnType)
    {
        if (returnType == null) {
            bc.addReturn(null);
        } else if (returnType.isPrimitive()) {
            if ((returnType == Integer.TYPE) || (returnType == Boolean.TYPE) || (returnType == Byte.TYPE) || (returnType == Short.TYPE) || (returnType == Character.TYPE))
            {
                bc.addOpcode(Opcode.IRETURN);
            } else if (returnType == Long.TYPE) {
                bc.addOpcode(Opcode.LRETURN);
            } else if (returnType == Double.TYPE) {
                bc.addOpcode(Opcode.DRETURN);
            } else if (returnType == Float.TYPE) {
                bc.addOpcode(Opcode.FRETURN);
            } else if (returnType == Void.TYPE) {
                bc.addOpcode(Opcode.RETURN);
            }
        } else {
            bc.addOpcode(Opcode.ARETURN);
        }
    }
    /**
     * A null or void type yields a plain RETURN; types that match none of the primitive checks get
     * ARETURN.
     */
    public void add_return(IClass returnType)
    {
        if ((returnType == null) || (returnType.isVoid())) {
            bc.addOpcode(Opcode.RETURN);
        } else if (returnType.isInteger()) {
            bc.addOpcode(Opcode.IRETURN);
        } else if (returnType.isLong()) {
            bc.addOpcode(Opcode.LRETURN);
        } else if (returnType.isDouble()) {
            bc.addOpcode(Opcode.DRETURN);
        } else if (returnType.isFloat()) {
            bc.addOpcode(Opcode.FRETURN);
        } else {
            bc.addOpcode(Opcode.ARETURN);
        }
    }

    public void add_return()
    {
        bc.addReturn(null);
    }

    /**
     * Max locals is raised so the slot read by ret is inside the frame.
     */
    public void add_ret(int index)
    {
        setMaxLocals(index);

        bc.addRet(index);
    }

    /**
     * Discards a value of the given type: wide values need pop2, and null or void means nothing is
     * on the stack.
     */
    public void pop(IClass return_type)
    {
        if ((return_type == null) || (return_type.isVoid())) {
            return;
        }
        if ((return_type.isLong()) || (return_type.isDouble())) {
            pop2();
        } else {
            pop();
        }
    }

    public void dup(IClass object)
    {
        if ((object == null) || (object.isVoid())) {
            return;
        }
        if ((object.isLong()) || (object.isDouble())) {
            dup2();
        } else {
            dup();
        }
    }
    /**
     * The stack is grown by one before DUP, recording the extra depth the copy needs.
     */
    public void dup()
    {
        grow_stack();
        bc.addOpcode(Opcode.DUP);
    }
    public void dup2()
    {
        grow_stack(2);
        bc.addOpcode(Opcode.DUP2);
    }
    public void pop()
    {
        bc.addOpcode(Opcode.POP);
    }

    public void pop2()
    {
        bc.addOpcode(Opcode.POP2);
    }

    public int currentPc()
    {
        return bc.currentPc();
    }

    public void opcode(int opcode)
    {
        bc.addOpcode(opcode);
    }

    public int get_stack_depth()
    {
        return bc.getStackDepth();
    }

    public void grow_stack()
    {
        grow_stack(1);
    }

    public void grow_stack(int size)
    {
        bc.growStack(size);
    }

    /**
     * The short IINC form takes an unsigned byte index and a signed byte amount; otherwise the
     * WIDE prefix widens both to 16 bits. Example: inc(3, 200) takes the WIDE path because 200 >
     * 127.
     */
    public void inc(int index, int amount){
        if (index < 0x100 && amount <= 127 && amount >= -128){
            opcode(Opcode.IINC);
            add8bit(index);
            add8bit(amount);
        }else{
            opcode(Opcode.WIDE);
            opcode(Opcode.IINC);
            add16bit(index);
            add16bit(amount);
        }
    }
    /**
     * Overwrites a byte already emitted at index; the 16- and 32-bit variants are what patch jump
     * placeholders and other offsets.
     */
    public void write8bit(int index, int value)
    {
        bc.write(index, value);
    }

    public void write16bit(int index, int value)
    {
        bc.write16bit(index, value);
    }

    public void write32bit(int index, int value)
    {
        bc.write32bit(index, value);
    }

    public void add8bit(int value)
    {
        bc.add(value);
    }

    /**
     * Appends a 16-bit value through addIndex; jump uses it to write the placeholder offset.
     */
    public void add16bit(int value)
    {
        bc.addIndex(value);
    }

    public void add32bit(int value)
    {
        bc.add32bit(value);
    }

    /**
     * Appends as many zero bytes as pc & 3. Example: pc 9 gives 9 & 3 = 1, so one zero byte is
     * added.
     */
    public void addPadding()
    {
        int pc = currentPc();
        int paddings = pc & 0x3;
        for (int i = 0; i < paddings; ++i) {
            bc.add(0);
        }
    }

    public void push(int i)
    {
        bc.addIconst(i);
    }

    public void push(long i)
    {
        bc.addLconst(i);
    }

    public void push(double i)
    {
        bc.addDconst(i);
    }

    public void push(float i)
    {
        bc.addFconst(i);
    }

    /**
     * A null string pushes the null reference instead of adding a constant-pool entry.
     */
    public void push(String str) {
        if (str == null) {
            bc.addOpcode(Opcode.ACONST_NULL);
        } else {
            bc.addLdc(str);
        }
    }
    /**
     * Adds a class entry to the constant pool and loads it with LDC; a null class is rejected with
     * an exception rather than emitting anything.
     */
    public void push(IClass clazz) {
        if (clazz != null) {
            bc.addLdc(this.bc.getConstPool().addClassInfo(clazz.getName()));
        } else {
            throw new ByteCodeException("SYS_BYTECODE_NULL_CLASS");
        }
    }
}
