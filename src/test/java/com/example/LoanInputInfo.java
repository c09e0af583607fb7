package com.example;

/** The entity of the README's GenerateHtml example (its class name is in the sample TCMTA). */
public class LoanInputInfo {
	private String name;
	private int amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
