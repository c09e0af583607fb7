package com.wk.actor;

import static org.junit.Assert.*;

import com.wk.lang.FutureImpl;
import com.wk.threadpool.ThreadPool;

import org.junit.Test;

public class ActorsTest {

	/** Parses the text and hands the number on, on a pool of its own. */
	static class Parse extends LinearActor<String, Integer> {
		String thread;

		Parse(Actor<Integer> next) {
			super(ThreadPool.getThreadPool("parser"), next);
		}

		protected Integer process(String text) {
			thread = Thread.currentThread().getName();
			return Integer.valueOf(text.trim());
		}
	}

	/** Doubles the number on the default "actor" pool and answers to the actor named "result". */
	static class Twice extends Actor<Integer> {
		protected void act(Integer n) {
			Actors.getActor("result").send(Thread.currentThread().getName() + " " + n * 2);
		}
	}

	@Test
	public void messagesPassThroughTheChainOnTheActorsPools() throws Exception {
		FutureImpl<String> result = new FutureImpl<String>();
		FutureActor<String> answer = new FutureActor<String>(result);
		Actors.putActor("result", answer);
		Parse parse = new Parse(new Twice());

		parse.send(" 21 ");
		assertTrue(result.get(10000).matches("actor-\\d+ 42"));
		assertTrue(parse.thread.matches("parser-\\d+"));

		assertSame(answer, Actors.getActor("result", FutureActor.class));
		assertNull(Actors.getActor("result", Actor.class));
		Actors.remove("result");
		// not registered: looked up in the framework's bean factory, which holds no such bean
		assertNull(Actors.getActor("result"));
	}
}
