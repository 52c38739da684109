package jp.pellelor.start.adapter;

/**
 * 메뉴에서 발생한 예외를 포함하는 클래스입니다.
 *
 */
public final class MenuException extends Exception
{
	/**
	 * This is zero unless set. The no-argument constructor is also used for notices that are not
	 * failures.
	 */
	private int messageResId;

	public MenuException()
	{
	}

	public MenuException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * 표시할 메시지 리소스의 ID를 구합니다.
	 * @return 메시지 리소스의 ID
	 */
	public final int getMessageResId()
	{
		return messageResId;
	}

	/**
	 * 예외와 함께 표시할 메시지 리소스의 ID를 설정합니다.<br>
	 * 이 메소드는 설정을 변경한 자신을 리턴합니다.
	 * @param messageResId 설정할 메시지 리소스의 ID
	 * @return 자신
	 */
	public final MenuException setMessageResId(int messageResId)
	{
		this.messageResId = messageResId;
		return this;
	}
}
