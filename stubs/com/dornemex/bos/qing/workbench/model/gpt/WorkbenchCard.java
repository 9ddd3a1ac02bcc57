// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.WorkbenchCard.
package com.dornemex.bos.qing.workbench.model.gpt;

import java.io.Serializable;

public class WorkbenchCard implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private CardType cardType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}
}
