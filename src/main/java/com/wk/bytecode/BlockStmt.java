/*
 * Builds a statement block from a flat sequence in which the parts of if/then/else,
 * try/catch/finally, switch/case/default, while, do, for, foreach and sync appear as separate
 * marker statements, and folds each group into one compound statement. doStmts walks a
 * ListIterator. Each doXxx handler consumes the markers of its group and calls previous() on the
 * first statement that does not belong, so the main loop sees that statement next. The block
 * tracks whether its last statement returned or jumped and rejects any statement after that. load
 * emits the folded statements in order.
 */
package com.wk.bytecode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 语句块
 * 负责对各语句进行解释
 */
public class BlockStmt extends BaseStmt implements Stmt {
    //语句列表
    private final List<Stmt> stmt_lists = new ArrayList<>();

    /**
     * Both flags mirror the last statement added, so a block ends in a return or jump exactly when
     * its final statement does.
     */
    private boolean has_returned;
    @Override
    public boolean has_returned() {
        return has_returned;
    }

    private boolean has_jumped;
    @Override
    public boolean has_jumped() {
        return has_jumped;
    }

    /**
     * Appends an already folded statement without marker processing; after a returning or jumping
     * statement, any further add fails as unreachable.
     */
    public void add(Stmt stmt) {
        if(this.has_jumped || this.has_returned)
            throw new ByteCodeException("SYS_BYTECODE_UNREACHABLE_STMT")
                    .addScene("Stmt",stmt);
        stmt_lists.add(stmt);
        has_returned = stmt.has_returned();
        has_jumped = stmt.has_jumped();
    }

    /**
     * Splits each catch into parallel type and body arrays at the same index; finally_stmt may be
     * null.
     */
    private static Stmt createTryCatchStmt(
            TryStmt try_stmt ,
            List<CatchStmt> catch_stmt_list ,
            FinallyStmt finally_stmt) {
        int size = catch_stmt_list.size();
        IClass[] catch_types = new IClass[size];
        Stmt[] catch_stmts = new Stmt[size];
        for(int i=0;i<size;++i) {
            CatchStmt catch_stmt = catch_stmt_list.get(i);
            catch_types[i] = catch_stmt.getType();
            catch_stmts[i] = catch_stmt.getStmt();
        }
        return new TryCatchStmt(
                try_stmt.getStmt() ,
                catch_types ,
                catch_stmts ,
                (finally_stmt==null)?null:finally_stmt.getStmt());
    }

    //try-catch-finally语句
    //try语句后面必须跟catch或finally语句(可以catch语句后面直接跟finally语句,本语句组合合并看待)
    private Stmt doTryStmt(
            ListIterator<Stmt> stmts ,
            TryStmt try_stmt) {

        // Collects catches until a finally, which ends the group, or any other statement, which is
        // pushed back. A try followed directly by a finally with no catch is allowed; a try with
        // neither fails.
        List<CatchStmt> catch_stmt_list = new ArrayList<>();
        while(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof CatchStmt) {
                catch_stmt_list.add((CatchStmt)stmt);
            }else if(stmt instanceof FinallyStmt) {
                return createTryCatchStmt(try_stmt,catch_stmt_list,(FinallyStmt)stmt);
            }else {
                stmts.previous();
                break;
            }
        }

        //try后面既没有catch也没有finally语句,报错
        if(catch_stmt_list.size()==0)
            throw new ByteCodeException("SYS_BYTECODE_TRY_STMT_WITHOUT_CATCH_AND_FINALLY");
        return createTryCatchStmt(try_stmt,catch_stmt_list,null);
    }

    private Stmt createSwitchStmt(
            SwitchStmt switch_stmt ,
            List<CaseStmt> case_lists ,
            DefaultStmt dstmt) {
        // Only String and non-boolean integer switch values are accepted, and every case must be
        // of the matching kind; for example, an int switch with a string case fails.
        boolean is_int;
        RightValue switch_value = switch_stmt.getSwitchValue();
        IClass type = switch_value.getType();
        if(type.isString())
            is_int = false;
        else if(type.isInteger() && !type.isBoolean())
            is_int = true;
        else
            throw new ByteCodeException("SYS_BYTECODE_SWITCH_VALUE_MUST_STRING_OR_INTEGER");

        int size = case_lists.size();

        IntValue[] int_case_values = new IntValue[size];
        StringValue[] str_case_values = new StringValue[size];
        Stmt[] case_stmts = new Stmt[size];
        for(int i=0;i<size;++i) {
            CaseStmt case_stmt = case_lists.get(i);
            if(is_int) {
                if(!case_stmt.isIntCase())
                    throw new ByteCodeException("SYS_BYTECODE_INT_SWITCH_WITH_STRING_CASE");
                int_case_values[i] = (IntValue)case_stmt.getCaseValue();
            }else {
                if(case_stmt.isIntCase())
                    throw new ByteCodeException("SYS_BYTECODE_STRING_SWITCH_WITH_INT_CASE");
                str_case_values[i] = (StringValue)case_stmt.getCaseValue();
            }
            Stmt stmt = case_stmt.getStmt();
            // Int cases that neither return nor jump get a trailing BreakStmt, so int switch cases
            // do not fall through. A case that is already a BlockStmt is extended in place. String
            // switch cases are left as given.
            if(is_int && !stmt.has_returned() && !stmt.has_jumped()) {
                if(stmt instanceof BlockStmt) {
                    ((BlockStmt)stmt).add(new BreakStmt());
                }else {
                    stmt = new BlockStmt(stmt,new BreakStmt());
                }
            }

            case_stmts[i] = stmt;
        }

        // The default body is optional and may be null.
        Stmt default_stmt = (dstmt==null)?null:dstmt.getStmt();

        if(is_int) {
            return new SwitchCaseStmt(switch_value,int_case_values,case_stmts,default_stmt);
        }else {
            return new StringSwitchCaseStmt(switch_value,str_case_values,case_stmts,default_stmt);
        }
    }

    //switch语句
    private Stmt doSwitchStmt(
            ListIterator<Stmt> stmts ,
            SwitchStmt switch_stmt) {

        List<CaseStmt> case_stmts = new ArrayList<>();
        while(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof CaseStmt) {
                case_stmts.add((CaseStmt) stmt);
            }else if(stmt instanceof DefaultStmt) {
                return createSwitchStmt(switch_stmt,case_stmts,(DefaultStmt)stmt);
            }else {
                stmts.previous();
                break;
            }
        }

        //switch后面必须跟着case语句
        if(case_stmts.size()==0)
            throw new ByteCodeException("SYS_BYTECODE_MUST_CASE_STMT_AFTER_SWITCH_STMT");
        return createSwitchStmt(switch_stmt,case_stmts,null);
    }

    /**
     * Nests from the last condition outward. For conditions c1, c2, bodies t1, t2 and else e, the
     * result is IfThenStmt(c1, t1, IfThenStmt(c2, t2, e)). With no else, the innermost false
     * branch is null.
     */
    private Stmt createIfStmt(List<BoolValue> if_conds,List<Stmt> then_stmts,Stmt else_stmt) {
        int size = if_conds.size();
        Stmt stmt = else_stmt;

        for(int i=size-1;i>=0;--i) {
            stmt = new IfThenStmt(
                    if_conds.get(i),
                    then_stmts.get(i),
                    stmt);
        }

        return stmt;
    }

    //if语句
    private Stmt doIfStmt(
            ListIterator<Stmt> stmts ,
            IfStmt ifstmt) {
        BoolValue cond = ifstmt.getCondition();

        List<Stmt> then_stmts = new ArrayList<>();
        List<BoolValue> if_conds = new ArrayList<>();
        if_conds.add(cond);
        Stmt else_stmt = null;

        // Alternates between two states. While next_must_then is true, only a ThenStmt may follow.
        // After that, an ElseIfStmt adds a condition and requires another then, an ElseStmt ends
        // the chain, and anything else is pushed back.
        boolean next_must_then = true;
        while(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(next_must_then) {
                if(stmt instanceof ThenStmt) {
                    next_must_then = false;
                    then_stmts.add(((ThenStmt)stmt).getStmt());
                }else {
                    throw new ByteCodeException("SYS_BYTECODE_MUST_THEN_STMT_AFTER_IF_AND_ELSEIF_STMT");
                }
            }else {
                if(stmt instanceof ElseIfStmt) {
                    next_must_then = true;
                    ElseIfStmt elseif_stmt = (ElseIfStmt)stmt;
                    if_conds.add(elseif_stmt.getCondition());
                }else if(stmt instanceof ElseStmt) {
                    //后面不能跟其它if语句,break退出
                    else_stmt = ((ElseStmt)stmt).getStmt();
                    break;
                }else {
                    stmts.previous();
                    break;
                }
            }
        }
        if(then_stmts.size()==0)
            throw new ByteCodeException("SYS_BYTECODE_MUST_THEN_STMT_AFTER_IF_STMT");

        return createIfStmt(if_conds,then_stmts,else_stmt);
    }

    //while语句
    private Stmt doWhileStmt(
            ListIterator<Stmt> stmts ,
            WhileStmt while_stmt) {
        BoolValue cond = while_stmt.getCondition();

        Stmt do_stmt = null;
        // A while marker must be followed directly by a do marker, and the pair becomes a ForStmt
        // with no init or increment.
        if(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof DoStmt) {
                do_stmt = ((DoStmt)stmt).getStmt();
                return new ForStmt(null,cond,null,do_stmt);
            }else {
                throw new ByteCodeException("SYS_BYTECODE_MUST_DO_STMT_AFTER_WHILE_STMT");
            }
        }else {
            throw new ByteCodeException("SYS_BYTECODE_MUST_DO_STMT_AFTER_WHILE_STMT");
        }
    }

    //do-while语句
    private Stmt doDoWhileStmt(
            ListIterator<Stmt> stmts ,
            DoStmt dostmt) {
        Stmt do_stmt = dostmt.getStmt();
        BoolValue cond = null;
        // A do marker must be followed directly by a while marker, which supplies the condition
        // for the DoWhileStmt.
        if(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof WhileStmt) {
                cond = ((WhileStmt)stmt).getCondition();
                return new DoWhileStmt(cond,do_stmt);
            }else {
                throw new ByteCodeException("SYS_BYTECODE_MUST_WHILE_STMT_AFTER_DO_STMT");
            }
        }else {
            throw new ByteCodeException("SYS_BYTECODE_MUST_WHILE_STMT_AFTER_DO_STMT");
        }
    }

    //for语句
    private Stmt doForOnlyStmt(
            ListIterator<Stmt> stmts ,
            ForOnlyStmt fostmt) {
        Stmt init_stmt = fostmt.getInitStmt();
        Stmt inc_stmt = fostmt.getIncStmt();
        BoolValue cond = fostmt.getCondition();

        // The do body is optional here; without a following DoStmt, the next statement is pushed
        // back and the loop body is null.
        Stmt main_stmt = null;
        if(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof DoStmt) {
                main_stmt = ((DoStmt)stmt).getStmt();
            }else {
                stmts.previous();
            }
        }
        return new ForStmt(init_stmt,cond,inc_stmt,main_stmt);
    }

    /**
     * Reflected library methods used by the foreach expansion; a failed lookup is ignored and
     * leaves its field null.
     */
    private static Method list_size_method,list_get_method,iterable_it_method,
            iterator_has_next_method,iterator_next_method;
    static {
        try {
            list_size_method = List.class.getMethod("size",null);
            list_get_method = List.class.getMethod("get",int.class);
            iterable_it_method = Iterable.class.getMethod("iterator",null);
            iterator_has_next_method = Iterator.class.getMethod("hasNext",null);
            iterator_next_method = Iterator.class.getMethod("next",null);
        }catch(NoSuchMethodException ex) {}
    }

    //foreach语句
    private Stmt doForEachStmt(
            ListIterator<Stmt> stmts ,
            ForEachStmt festmt) {
        //数组或者集合类型
        RightValue list = festmt.getListValue();

        Local item = festmt.getItem();

        Stmt main_stmt = null;
        // At the end of the sequence the body stays null; any other following statement fails.
        if(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof DoStmt) {
                main_stmt = ((DoStmt)stmt).getStmt();
            }else {
                throw new ByteCodeException("SYS_BYTECODE_MUST_DO_STMT_AFTER_FOR_EACH_STMT");
            }
        }

        IClass type = list.getType();
        final boolean isarray = type.isArray();
        // Non-array values must be assignable to Iterable.
        if(!isarray && !IType.ITERABLE_TYPE.isAssignableFrom(type))
            throw new ByteCodeException("SYS_BYTECODE_FOR_MUST_ARRAY_OR_ITERABLE_TYPE")
                    .addScene("Type",type);

        // Array form expands to: array = list; index = 0; size = array.length; while index < size:
        // item = array[index]; body; index++. Copying list into a local evaluates it only once.
        if(isarray) {
            Local array = Stmts.new_local(type);
            Local index = Stmts.new_local("index");
            Local size = Stmts.new_local("size");
            return new ForStmt(
                    Stmts.STMTS(array.assign(list),index.assign(Integer.valueOf(0)),size.assign(array.length())),
                    index.less_than(size),
                    index.inc(),
                    Stmts.STMTS(
                            item.assign(array.item(new RightValue[]{index})),
                            main_stmt));
        }else {
            // Iterable form expands to: iterator = list.iterator(); while iterator.hasNext(): item
            // = (item type) iterator.next(); body. The cast is needed because next is declared to
            // return Object.
            IClass item_type = item.getType();
            Local it = Stmts.new_local("iterator");
            return new ForStmt(
                    it.assign(list.call(iterable_it_method)),
                    it.call(iterator_has_next_method),
                    null,
                    Stmts.STMTS(
                            item.assign(it.call(iterator_next_method).cast_to(item_type)),
                            main_stmt));
        }
    }

    //sync语句
    private Stmt doSyncStmt(
            ListIterator<Stmt> stmts ,
            SyncStmt sstmt) {
        RightValue sync_object = sstmt.getSyncObject();

        Stmt main_stmt = null;
        if(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            if(stmt instanceof DoStmt) {
                main_stmt = ((DoStmt)stmt).getStmt();
            }else {
                throw new ByteCodeException("SYS_BYTECODE_MUST_DO_STMT_AFTER_SYNC_STMT");
            }
        }

        // A Local is used directly for both monitor enter and exit. Any other value is first
        // stored in a new local, so it is evaluated once and the same reference is exited. The
        // body is wrapped in TRY and the exit in FINALLY, the marker pair that doTryStmt folds
        // into a try with a finally part.
        if(sync_object instanceof Local) {
            Local local = (Local)sync_object;
            return Stmts.STMTS(
                    new MonitorEnterStmt(local),
                    Stmts.TRY(main_stmt),
                    Stmts.FINALLY(new MonitorExitStmt(local)));
        }else {
            Local local = Stmts.new_local(sync_object.getType());
            return Stmts.STMTS(
                    local.assign(sync_object) ,
                    new MonitorEnterStmt(local),
                    Stmts.TRY(main_stmt),
                    Stmts.FINALLY(new MonitorExitStmt(local)));
        }
    }

    //处理语句
    private void doStmts(ListIterator<Stmt> stmts) {
        // These local flags are copied to the fields only after the whole sequence has been
        // processed.
        boolean has_returned = false;
        boolean has_jumped = false;
        while(stmts.hasNext()) {
            Stmt stmt = stmts.next();
            // Any statement after one that returned or jumped is rejected as unreachable.
            if(has_jumped || has_returned)
                throw new ByteCodeException("SYS_BYTECODE_UNREACHABLE_STMT")
                        .addScene("Stmt",stmt);

            // Each marker handler may consume following statements from the iterator, and the
            // compound statement it returns replaces the marker.
            if(stmt instanceof TryStmt) {
                stmt = doTryStmt(stmts,(TryStmt)stmt);
            }else if(stmt instanceof SwitchStmt) {
                stmt = doSwitchStmt(stmts,(SwitchStmt)stmt);
            }else if(stmt instanceof IfStmt) {
                stmt = doIfStmt(stmts,(IfStmt)stmt);
            }else if(stmt instanceof WhileStmt) {
                stmt = doWhileStmt(stmts,(WhileStmt)stmt);
            }else if(stmt instanceof DoStmt) {
                stmt = doDoWhileStmt(stmts,(DoStmt)stmt);
            }else if(stmt instanceof ForOnlyStmt) {
                stmt = doForOnlyStmt(stmts,(ForOnlyStmt)stmt);
            }else if(stmt instanceof ForEachStmt) {
                stmt = doForEachStmt(stmts,(ForEachStmt)stmt);
            }else if(stmt instanceof SyncStmt) {
                stmt = doSyncStmt(stmts,(SyncStmt)stmt);
            }else if(!stmt.is_start()) {
                throw stmt.error_on_start();
            }else if(!stmt.is_end()) {
                throw new ByteCodeException("SYS_BYTECODE_STMT_NOT_START_END")
                        .addScene("Stmt",stmt);
            }
            stmt_lists.add(stmt);
            has_jumped = stmt.has_jumped();
            has_returned = stmt.has_returned();
        }
        this.has_returned = has_returned;
        this.has_jumped = has_jumped;
    }

    public BlockStmt(Stmt... stmts) {
        this.doStmts(Arrays.asList(stmts).listIterator());
    }

    public BlockStmt(List<Stmt> stmts) {
        this.doStmts(stmts.listIterator());
    }

    @Override
    public void load(Code bc) {
        for(Stmt stmt:stmt_lists)
            stmt.load(bc);
    }
}
